/*
 * Kotlin callback that receives the user's yes/no answer to opening another app and, on yes, calls
 * MTCommandOpenAppScript.launchApp with the stored script, activity, web view and model.
 */
package app.webview.base;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenAppScript;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OpenAppConfirmCallback implements Function1 {
    public final MTCommandOpenAppScript script;
    public final Activity activity;
    public final CommonWebView webView;
    public final MTCommandOpenAppScript.Model model;

    public OpenAppConfirmCallback(MTCommandOpenAppScript script, Activity activity, CommonWebView webView, MTCommandOpenAppScript.Model model) {
        this.script = script;
        this.activity = activity;
        this.webView = webView;
        this.model = model;
    }

    @Override
    public final Object invoke(Object p1) {
        // p1 must be a non-null Boolean, since a null would throw NullPointerException when
        // unboxed; the stored activity must also be a FragmentActivity for the cast below.
        Boolean confirmed = (Boolean) p1;
        if (confirmed) {
            MTCommandOpenAppScript.launchApp(script, (FragmentActivity) activity, webView, model);
        }
        // Function1 requires a return value, so Unit.INSTANCE is returned as Kotlin's no-result.
        return Unit.INSTANCE;
    }
}

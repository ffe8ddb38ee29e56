/*
 * Permission-dialog callback that continues the open-app command by calling openUrl on the stored
 * script with the stored activity, web view and model.
 */
package app.webview.base;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.mtscript.MTCommandOpenAppScript;

import java.util.List;

public final class OpenAppPermissionCallback implements RequestPermissionDialogFragment.Callback {
    public final MTCommandOpenAppScript script;
    public final FragmentActivity activity;
    public final CommonWebView webView;
    public final MTCommandOpenAppScript.Model model;

    public OpenAppPermissionCallback(MTCommandOpenAppScript script, FragmentActivity activity, CommonWebView webView, MTCommandOpenAppScript.Model model) {
        this.script = script;
        this.activity = activity;
        this.webView = webView;
        this.model = model;
    }

    @Override
    public final void onResult(List list, int[] grantResults) {
        script.openUrl(activity, webView, model, false);
    }
}

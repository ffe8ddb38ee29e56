/*
 * Shared registry of hooks that can claim command URIs from a web view with interceptUri and
 * handle them with an activity through handleUri.
 */
package app.webview.base;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;

public abstract class ScriptInterceptor {
    public static final ArrayList<ScriptInterceptor> interceptors = new ArrayList<>();

    /**
     * Returns a new list without null entries, built while holding the class monitor, so callers
     * iterate their own copy rather than the shared list.
     */
    public static synchronized ArrayList<ScriptInterceptor> getInterceptors() {
        ArrayList<ScriptInterceptor> copyInterceptors = new ArrayList<>();
        for (ScriptInterceptor interceptor : interceptors) {
            if (interceptor != null) {
                copyInterceptors.add(interceptor);
            }
        }
        return copyInterceptors;
    }

    public abstract boolean interceptUri(CommonWebView webView, Uri uri);

    public abstract boolean handleUri(Activity activity, CommonWebView webView, Uri uri);
}

package app.webview.base;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * mtcommand://closeWebview: closes the page's screen, through the host's handler when there is
 * one.
 */
public class CloseWebViewScript extends ScriptBase {

    public CloseWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isValid() {
        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }
        if (requestManager != null) {
            requestManager.closePage(activity);
        } else {
            activity.finish();
        }
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}

package app.webview.base;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * mtcommand://goBack: goes one page back in the WebView's history, or closes the screen when
 * there is no page to go back to.
 */
public class GoBackScript extends ScriptBase {

    public GoBackScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isValid() {
        CommonWebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        Activity activity = getActivity();
        if (activity != null) {
            if (requestManager != null) {
                requestManager.closePage(activity);
            } else {
                activity.finish();
            }
        }
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}

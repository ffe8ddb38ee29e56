package app.webview.base;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * mtcommand://clearWebViewHistory: forgets the pages behind the current one, then tells the page.
 */
public class ClearHistoryScript extends ScriptBase {

    public ClearHistoryScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isValid() {
        CommonWebView webView = getWebView();
        if (webView != null) {
            webView.clearHistory();
            runJs(buildPostMessageJs());
        }
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}

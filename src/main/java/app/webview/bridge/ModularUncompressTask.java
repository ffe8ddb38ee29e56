/*
 * Runnable that reacts to an uncompress status code on the WebView. While zipping it shows the
 * title bar; on success it loads the redirect URL and hides the bar; on failure it only hides the
 * bar.
 */
package app.webview.bridge;

import com.renvozo.webview.core.CommonWebView;

import app.webview.util.WebViewUtils;

public final class ModularUncompressTask implements Runnable {
    public final CommonWebView webView;
    public final int resultCode;
    public final boolean success;

    public ModularUncompressTask(CommonWebView webView, int resultCode, boolean success) {
        this.webView = webView;
        this.resultCode = resultCode;
        this.success = success;
    }

    @Override
    public void run() {
        CommonWebView webView = this.webView;
        int resultCode = this.resultCode;
        boolean success = this.success;
        // Codes other than 1003, 1004 and 1005 do nothing.
        switch (resultCode) {
            case 1003:
                WebViewUtils.logInfo("CommonWebView", "MODULAR_UNCOMPRESS_ZIPPING");
                if (webView.mtCommandScriptListener != null) {
                    webView.mtCommandScriptListener.setTitleBarVisible(webView.getContext(), true);
                }
                break;
            case 1004:
                WebViewUtils.logInfoLevel("CommonWebView", "MODULAR_UNCOMPRESS_SUCCESS");
                // The success flag is read only in this case and is passed straight to
                // loadRedirectUrl.
                webView.loadRedirectUrl(success);
                // Each title bar change is skipped when no command listener is set.
                if (webView.mtCommandScriptListener != null) {
                    webView.mtCommandScriptListener.setTitleBarVisible(webView.getContext(), false);
                }
                break;
            case 1005:
                WebViewUtils.logDebug("CommonWebView", "MODULAR_UNCOMPRESS_FAILED");
                if (webView.mtCommandScriptListener != null) {
                    webView.mtCommandScriptListener.setTitleBarVisible(webView.getContext(), false);
                }
                break;
        }
    }
}

package app.webview.bridge;

import com.renvozo.webview.core.CommonWebView;

import app.webview.util.WebViewUtils;

/**
 * Loads the redirect URL of a view once its offline module has been checked: status 1003 (ready),
 * 1004 (unzipped) or 1005 (failed, the online page is used). A freshly unzipped module clears the
 * memory cache first so the new files are read.
 */
public final class WebViewUiRunnable implements Runnable {

    public final CommonWebView webView;
    public final int renderMode;
    public final boolean useCache;

    public WebViewUiRunnable(CommonWebView webView, int renderMode, boolean useCache) {
        this.webView = webView;
        this.renderMode = renderMode;
        this.useCache = useCache;
    }

    @Override
    public void run() {
        WebViewUtils.logInfo("CommonWebView", "module status " + renderMode + ", reload " + useCache);
        webView.loadRedirectUrl(useCache);
    }
}

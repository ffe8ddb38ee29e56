package app.webview.base;

import com.renvozo.webview.core.CommonWebView;

/**
 * Runs a script's JavaScript on the UI thread: a "javascript:" URL is handed to the script's
 * WebView, which keeps its load path (and so its headers and logging).
 */
public final class JsTask implements Runnable {

    public final ScriptBase script;
    public final String js;

    public JsTask(ScriptBase script, String js) {
        this.script = script;
        this.js = js;
    }

    @Override
    public void run() {
        CommonWebView webView = script.getWebView();
        if (webView == null || !webView.isActivityAlive()) {
            return;
        }
        if (webView.evaluateJavascriptEnable && js.startsWith("javascript:")) {
            webView.evaluateJavascript(js.substring("javascript:".length()), null);
        } else {
            webView.loadUrl(js);
        }
    }
}

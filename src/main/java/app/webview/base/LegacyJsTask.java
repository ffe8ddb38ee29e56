package app.webview.base;

import com.renvozo.webview.core.CommonWebView;

/**
 * The older way of answering a page: the "javascript:" URL is always loaded, whatever the
 * evaluate setting of the view.
 */
public final class LegacyJsTask implements Runnable {

    public final ScriptBase script;
    public final String js;

    public LegacyJsTask(ScriptBase script, String js) {
        this.script = script;
        this.js = js;
    }

    @Override
    public void run() {
        CommonWebView webView = script.getWebView();
        if (webView != null) {
            webView.loadUrl(js);
        }
    }
}

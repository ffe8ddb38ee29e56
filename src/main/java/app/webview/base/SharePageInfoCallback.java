/*
 * Wraps a share-page-info script as a WebViewHandler.ShareListener, which is a marker interface
 * with no methods.
 */
package app.webview.base;

import app.webview.command.WebViewHandler;

import com.renvozo.webview.mtscript.MTCommandSharePageInfoScript;

/**
 * 共享页面信息回调
 */
public class SharePageInfoCallback implements WebViewHandler.ShareListener {
    public final MTCommandSharePageInfoScript script;

    public SharePageInfoCallback(MTCommandSharePageInfoScript script2) {
        this.script = script2;
    }
}

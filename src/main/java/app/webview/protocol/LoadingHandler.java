/*
 * Shows or hides the loading state through the web view's command listener, depending on the
 * request host, then posts a code-0 reply.
 */
package app.webview.protocol;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewHandler;

import com.renvozo.webview.core.CommonWebView;

import kotlin.jvm.internal.Intrinsics;

/**
 * 显示或隐藏loading 状态协议
 */
public final class LoadingHandler extends ScriptBase {
    public final CommonWebView webView;

    public LoadingHandler(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
        this.webView = webView;
    }

    @Override // app.webview.base.ScriptBase
    public boolean isSupported() {
        return false;
    }

    @Override // app.webview.base.ScriptBase
    public boolean isValid() {
        String host = this.uri.getHost();
        WebViewHandler mTCommandScriptListener = this.webView.getMTCommandScriptListener();
        // Only the exact host showLoading shows the loading state; any other host, including a
        // null one, hides it. A missing listener skips the call, but the reply is still sent.
        if (Intrinsics.areEqual("showLoading", host)) {
            if (mTCommandScriptListener != null) {
                mTCommandScriptListener.showLoading();
            }
        } else if (mTCommandScriptListener != null) {
            mTCommandScriptListener.hideLoading();
        }
        String handlerCode = getHandlerCode();
        Meta protocolMeta2 = new Meta(0, null, null, null, null, 31);
        // Mask 4 replaces the null response with an empty map.
        postMessage(new WebViewResult(handlerCode, protocolMeta2, null, 4));
        return true;
    }
}

/*
 * Answers a share query with the share entity stored on the web view, or a fresh one if none is
 * stored, after attaching the default protocol's supported share channels; the entity becomes the
 * reply's response.
 */
package app.webview.protocol;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewProtocolDefaults;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ShareEntity;

/**
 * 查询分享数据协议
 */
public final class ShareInfoHandler extends ScriptBase {
    public final CommonWebView webView;

    public ShareInfoHandler(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
        this.webView = webView;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isValid() {
        ShareEntity shareEntity = this.webView.getShareEntity();
        if (shareEntity == null) {
            shareEntity = new ShareEntity();
        }
        shareEntity.setSupportedChannels(WebViewProtocolDefaults.defaultProtocol.getShareChannels());
        String handlerCode = getHandlerCode();
        // Mask 31 yields code 0, with every other meta field at its default.
        Meta protocolMeta = new Meta(0, null, null, null, null, 31);
        postMessage(new WebViewResult(handlerCode, protocolMeta, shareEntity));
        return true;
    }
}

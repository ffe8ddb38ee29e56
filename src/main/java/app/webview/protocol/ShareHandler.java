/*
 * Reads share settings from the page asynchronously as a ShareEntity, stores them on the web view
 * when they are usable and clears them otherwise. The entity is then echoed back in a code-0
 * reply.
 */
package app.webview.protocol;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.utils.UnProguard;

/**
 * 设置分享数据协议
 */
public final class ShareHandler extends ScriptBase {
    public ShareHandler(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isValid() {
        // Returns true right away; the reply is posted later from the callback.
        getParamsAsync(true, new ModelCallback(ShareEntity.class) {
            @Override
            public void handleModel(UnProguard unProguard) {
                ShareEntity shareEntity = (ShareEntity) unProguard;
                CommonWebView webView = ShareHandler.this.getWebView();
                // Without a web view, nothing is stored and no reply is posted.
                if (webView != null) {
                    // An image share needs at least one image; otherwise it must be an H5 share
                    // with a non-empty link. For example, an image share with no images clears the
                    // stored entity even if a link is set.
                    if (shareEntity.isShareImage() ? !shareEntity.getImages().isEmpty() : shareEntity.isShareH5() && !(shareEntity.getLink().length() == 0)) {
                        webView.setShareEntity(shareEntity);
                    } else {
                        webView.setShareEntity(null);
                    }
                    ShareHandler shareHandler = ShareHandler.this;
                    String handlerCode = shareHandler.getHandlerCode();
                    // Mask 24 keeps code 0, the empty message and the entity as params.
                    Meta protocolMeta = new Meta(0, "", shareEntity, null, null, 24);
                    shareHandler.postMessage(new WebViewResult(handlerCode, protocolMeta, null, 4));
                }
            }
        });
        return true;
    }
}

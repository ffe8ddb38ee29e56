package com.renvozo.webview.protocol.video;

import android.app.Activity;
import android.net.Uri;

import app.pay.CommonUtils;
import app.video.protocol.VideoInfoCoroutine;
import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * getVideoInfo: duration, size and dimensions of the local video at src (VideoInfoCoroutine).
 */
public final class VideoInfoProtocol extends ScriptBase {

    public static final class RequestParams implements UnProguard {
        @SerializedName("src")
        private String src = "";

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }

    public VideoInfoProtocol(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isValid() {
        getParamsAsync(true, new ModelCallback<RequestParams>(RequestParams.class) {
            @Override
            public void handleModel(RequestParams model) {
                CommonWebView webView = getWebView();
                if (webView == null) {
                    return;
                }
                if (model.getSrc() == null || model.getSrc().isEmpty()) {
                    postMessage(new WebViewResult(getHandler(), new ProtocolMeta(422, "invalid parameter", model, null, null, 24), null, 4));
                    return;
                }
                VideoInfoCoroutine task = new VideoInfoCoroutine(model, VideoInfoProtocol.this, webView);
                CommonUtils.runOnIoScope(task::run);
            }
        });
        return true;
    }
}

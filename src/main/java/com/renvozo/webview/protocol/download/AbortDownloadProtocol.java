/*
 * Cancels a download for the web page, found by the id the page sends. The parameters are parsed
 * asynchronously into RequestParams, and the id goes to
 * WebViewDownloadManager.INSTANCE.cancelDownload. The page gets code 0 with "success" when that
 * returns true, or 404 otherwise. Both replies echo the parsed parameters.
 */
package com.renvozo.webview.protocol.download;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.download.WebViewDownloadManager;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class AbortDownloadProtocol extends ScriptBase {
    @Override
    public boolean isValid() {
        getParamsAsync(true, new ModelCallback(RequestParams.class) {

            @Override
            public void handleModel(UnProguard unProguard) {

                final RequestParams model = (RequestParams) unProguard;

                AbortDownloadProtocol commandScheme = AbortDownloadProtocol.this;

                // If the page sends no id, src keeps its empty string default, and that value is
                // what cancelDownload receives.
                boolean isCanceled = WebViewDownloadManager.INSTANCE.cancelDownload(model.getSrc());
                if (isCanceled) {
                    String handlerCode = commandScheme.getHandlerCode();
                    ProtocolMeta protocolMeta = new ProtocolMeta(0, "success", model, null, null, 24);
                    commandScheme.postMessage(new WebViewResult(handlerCode, protocolMeta, null, 4));
                } else {
                    String handlerCode = commandScheme.getHandlerCode();
                    // Same reply shape as the success branch; only the code and the message
                    // differ.
                    ProtocolMeta protocolMeta = new ProtocolMeta(404, "未找到下载任务", model, null, null, 24);
                    commandScheme.postMessage(new WebViewResult(handlerCode, protocolMeta, null, 4));
                }
            }
        });
        return true;
    }

    public AbortDownloadProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static final class RequestParams implements UnProguard {

        /**
         * The JSON key "id" is read into the field src, so renaming one without the other leaves
         * the lookup with an empty string.
         */
        @SerializedName("id")
        private String src = "";

        public final String getSrc() {
            return this.src;
        }

        public final void setSrc(String src) {
            this.src = src;
        }
    }
}

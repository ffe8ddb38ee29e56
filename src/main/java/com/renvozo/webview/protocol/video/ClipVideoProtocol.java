/*
 * Validates a video clip request from the page and starts the clipping work. The source path must
 * be non-empty and name an existing file, or the reply is 404. A negative start time gets 422.
 * Otherwise ProtocolBlocks.clipVideo is launched in the web view's scope and no reply is posted
 * here. If the web view is gone, nothing happens.
 */
package com.renvozo.webview.protocol.video;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.webview.util.ProtocolBlocks;
import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;

public final class ClipVideoProtocol extends ScriptBase {

    public ClipVideoProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean isValid() {
        //noinspection unchecked
        getParamsAsync(true, new ModelCallback(RequestParams.class) {
            @Override
            public void handleModel(final UnProguard model) {
                RequestParams requestParams = (RequestParams) model;
                final CommonWebView commonWebView = getWebView();
                if (commonWebView != null) {

                    WebViewResult result;
                    // The empty check runs first, so an empty src goes straight to 404 without
                    // touching the file system.
                    if (!requestParams.getSrc().isEmpty() && new File(requestParams.getSrc()).exists()) {
                        if (requestParams.getStartTime() < 0f) {
                            String handlerCode = getHandler();
                            // The message embeds the value, so a startTime of -1.5 gives "Invalid
                            // Parameter Value. startTime(-1.5) < 0". endTime is not checked here.
                            result = new WebViewResult(handlerCode, new ProtocolMeta(422, "Invalid Parameter Value. startTime(" + requestParams.getStartTime() + ") < 0", requestParams, null, null, 24), null, 4);
                        } else {
                            // EmptyCoroutineContext adds nothing to the scope, so the block runs
                            // on whatever dispatcher the view scope already carries. The early
                            // return skips the postMessage below.
                            kotlinx.coroutines.BuildersKt.launch(commonWebView.getViewScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, ProtocolBlocks.clipVideo(commonWebView, ClipVideoProtocol.this, requestParams));
                            return;
                        }
                    } else {
                        String handlerCode = getHandler();
                        result = new WebViewResult(handlerCode, new ProtocolMeta(404, "file not found!", requestParams, null, null, 24), null, 4);
                    }

                    postMessage(result);
                }
            }
        });

        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static final class RequestParams implements UnProguard {

        @SerializedName("src")
        private String src = "";

        @SerializedName("startTime")
        private double startTime;

        /**
         * Starts at -1 when the JSON omits it. startTime starts at 0, which passes the negative
         * check.
         */
        @SerializedName("endTime")
        private double endTime = -1;

        public final double getEndTime() {
            return endTime;
        }

        public final String getSrc() {
            return src;
        }

        public final double getStartTime() {
            return startTime;
        }

        public final void setEndTime(double endTime) {
            this.endTime = endTime;
        }

        public final void setSrc(String src) {
            this.src = src;
        }

        public final void setStartTime(double startTime) {
            this.startTime = startTime;
        }

    }
}

/*
 * Forwards a tracking event from the page to WebViewProtocolDefaults.defaultEventReporter and
 * replies with the outcome. The request JSON becomes RequestParam, whose type, source, event id
 * and data map are passed to the reporter in that order. Success posts code 0 and returns early. A
 * ProtocolException posts its own code and message, and any other exception posts 500 with the
 * exception message. Every reply echoes the request parameters.
 */
package com.renvozo.webview.protocol.teemo;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.exception.ProtocolException;
import com.renvozo.webview.utils.UnProguard;

import java.util.Map;

public final class TrackEventProtocol extends ScriptBase {

    public TrackEventProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isValid() {
        //noinspection unchecked
        getParamsAsync(true, new ModelCallback(RequestParam.class) {
            @Override
            public void handleModel(final UnProguard model) {
                RequestParam requestParam = (RequestParam) model;
                WebViewResult result;
                try {
                    // 保证下方可以捕获 ProtocolException
                    if (false) {
                        throw (ProtocolException) null;
                    }
                    // 进行事件上报
                    WebViewProtocolDefaults.defaultEventReporter.onResult(requestParam.getType(), requestParam.getEventSource(), requestParam.getEventId(), requestParam.getParams());

                    // 发送结果
                    String handlerCode = getHandler();
                    postMessage(new WebViewResult(handlerCode, new ProtocolMeta(0, null, requestParam, null, null, 27), null, 4));
                    // The early return leaves the single postMessage at the end for the two
                    // failure branches.
                    return;
                } catch (ProtocolException e) {
                    String handlerCode = getHandler();
                    result = new WebViewResult(handlerCode, new ProtocolMeta(e.getCode(), e.getMessage(), requestParam, null, null, 24), null, 4);
                } catch (Exception e) {
                    String handlerCode = getHandler();
                    result = new WebViewResult(handlerCode, new ProtocolMeta(500, e.getMessage(), requestParam, null, null, 24), null, 4);
                }
                postMessage(result);
            }
        });

        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static final class RequestParam implements UnProguard {

        // 埋点类型，默认 1
        @SerializedName("type")
        private int type = 1;

        /**
         * JSON key "source" fills eventSource, which stays 0 when the key is absent.
         */
        @SerializedName("source")
        private int eventSource;

        @SerializedName("eventId")
        private String eventId = "";

        /**
         * JSON key "data"; the map is null when the key is absent and is passed to the reporter as
         * it is.
         */
        @SerializedName("data")
        private Map<String, String> params;

        public final int getEventSource() {
            return eventSource;
        }

        public final void setEventSource(int eventSource) {
            this.eventSource = eventSource;
        }

        public final String getEventId() {
            return eventId;
        }

        public final void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public final Map<String, String> getParams() {
            return params;
        }

        public final void setParams(Map<String, String> params) {
            this.params = params;
        }

        public final int getType() {
            return type;
        }

        public final void setType(int type) {
            this.type = type;
        }
    }
}

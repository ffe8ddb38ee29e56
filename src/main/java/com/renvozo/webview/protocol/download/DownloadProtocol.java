/*
 * Saves a file for the web page, from an http(s) URL or from an inline data URL, and reports
 * progress and results back. The work starts in isSupported, which parses the parameters
 * asynchronously, stores them in requestParams and launches a task on the IO dispatcher in the
 * WebView's scope. Network sources get DownloadFileTask, and everything else is parsed as a data
 * URL for Base64SaveTask. Both tasks receive this protocol, which also implements
 * HttpDownloadListener. Its three callbacks read requestParams and lastProgressTime, so
 * requestParams must be set before any of them runs.
 */
package com.renvozo.webview.protocol.download;

import android.app.Activity;
import android.net.Uri;
import android.webkit.URLUtil;

import app.base.util.ViewUtils;
import app.webview.base.ScriptBase;
import app.download.HttpDownloadListener;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.webview.protocol.download.Base64SaveTask;
import app.webview.protocol.download.DownloadDetachListener;
import app.webview.protocol.download.DownloadFileTask;
import app.webview.bridge.CoroutineScopeHolder;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.text.StringsKt;

import kotlinx.coroutines.Dispatchers;

import java.util.HashMap;
import java.util.Map;

import kotlin.ranges.RangesKt;

public final class DownloadProtocol extends ScriptBase implements HttpDownloadListener {

    /**
     * Milliseconds of the last progress message posted. It starts at 0, so the first progress
     * event passes the interval check.
     */
    public long lastProgressTime;

    /**
     * Assigned in the parse callback before any task is launched; the listener methods use it
     * without a null check.
     */
    public RequestParams requestParams;

    public DownloadProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isValid() {

        // No work is done here; the request is parsed and started in isSupported.
        return true;
    }

    @Override
    public boolean isSupported() {
        // The return value does not wait for the asynchronous parse; launching and error replies
        // happen later in the callback.
        getParamsAsync(true, new ModelCallback(RequestParams.class) {
            @Override
            public void handleModel(UnProguard unProguard) {
                RequestParams model = (RequestParams) unProguard;

                final DownloadProtocol commandScheme = DownloadProtocol.this;
                // Stored before the branch so error replies and the listener callbacks can echo
                // the same parameters.
                commandScheme.requestParams = model;
                String src = model.getSrc();
                if (URLUtil.isNetworkUrl(src)) {
                    final CommonWebView commonWebView = commandScheme.getWebView();
                    if (commonWebView != null) {
                        // 开启协程下载文件
                        CoroutineScopeHolder viewScope = commonWebView.getViewScope();
                        ViewUtils.launch(viewScope,
                                Dispatchers.getIO(), null, new DownloadFileTask(commandScheme), 2, null);

                        // The detach listener is added after the launch, on the same WebView whose
                        // scope runs the task.
                        commonWebView.addOnAttachStateChangeListener(
                                new DownloadDetachListener(commandScheme));
                    }
                } else {
                    final CommonWebView commonWebView = commandScheme.getWebView();
                    // Without a WebView the request ends with no reply to the page.
                    if (commonWebView == null) {
                        return;
                    }

                    // Otherwise src is read as a data URL: the content type sits between "data:" and ';'
                    String base64DataPrefix = "data:";
                    String base64DataSplitter = ";";
                    String base64DataPrefixSplitter = ",";

                    // First ';' anywhere in src, matched case-sensitively; an empty src yields -1.
                    int contentTypeEnd = StringsKt.indexOf(src, base64DataSplitter, 0, false);
                    // A result of -1, or a ';' before the end of the prefix length, rejects the
                    // request with 500 and echoes the parsed parameters back.
                    if (contentTypeEnd < base64DataPrefix.length()) {
                        String handlerCode = commandScheme.getHandlerCode();
                        RequestParams requestParams = commandScheme.requestParams;
                        ProtocolMeta protocolMeta = new ProtocolMeta(500, "invalid parameter", requestParams, null, null, 24);
                        commandScheme.postMessage(new WebViewResult(handlerCode, protocolMeta, null, 4));
                        return;
                    }

                    // The content type starts at index 5, the length of "data:". That prefix is
                    // skipped by length only and never compared. With contentTypeEnd at 14,
                    // characters 5 through 13 are taken.
                    String contentType = src.substring(base64DataPrefix.length(), contentTypeEnd);
                    // The first ',' is searched from index 0, and only its index is passed on. For
                    // "data:image/png;base64,AAAA" the type is "image/png" and the index is 21,
                    // and Base64SaveTask receives the whole src.
                    int dataSeparatorIndex = StringsKt.indexOf(src, base64DataPrefixSplitter, 0, false);
                    if (dataSeparatorIndex == -1) {
                        String handlerCode = commandScheme.getHandlerCode();
                        RequestParams requestParams = commandScheme.requestParams;
                        ProtocolMeta protocolMeta = new ProtocolMeta(500, "invalid parameter", requestParams, null, null, 24);
                        commandScheme.postMessage(new WebViewResult(handlerCode, protocolMeta, null, 4));
                        return;
                    }

                    CoroutineScopeHolder viewScope = commonWebView.getViewScope();
                    ViewUtils.launch(viewScope,
                            Dispatchers.getIO(), null, new Base64SaveTask(commandScheme, contentType,
                                    src, dataSeparatorIndex), 2, null);

                }
            }
        });
        return false;
    }

    @Override
    public void onProgress(int statusCode, long totalBytesReceived, long totalBytesExpectedToReceive) {
        // A message goes out only if more than timeInterval ms have passed, the download is not
        // complete and the total is known (above 0). With the default 1000 ms, events 400 ms apart
        // are dropped until a second has passed, and the final byte count is left to onFinished.
        if (System.currentTimeMillis() - this.lastProgressTime > this.requestParams.getTimeInterval() && totalBytesReceived != totalBytesExpectedToReceive && totalBytesExpectedToReceive > 0) {

            Map<String, Object> params = new HashMap();
            // Long arithmetic rounding down: 512 of 2048 bytes gives 25.
            params.put("progress", 100 * totalBytesReceived / totalBytesExpectedToReceive);
            params.put("totalBytesReceived", totalBytesReceived);
            params.put("totalBytesExpectedToReceive", totalBytesExpectedToReceive);
            params.put("statusCode", statusCode);

            String handlerCode = getHandlerCode();
            RequestParams requestParams = this.requestParams;
            ProtocolMeta protocolMeta = new ProtocolMeta(0, null, requestParams, null, null, 27);
            postMessage(new WebViewResult(handlerCode, protocolMeta, params));
            // Stamped after posting, so the interval counts from when the last message went out.
            this.lastProgressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onFinished(int statusCode, long totalBytesReceived, long totalBytesExpectedToReceive, String path) {

        Map<String, Object> params = new HashMap();
        // A total of 0 or below is divided as 1, so this division cannot throw; 2048 of 2048 bytes
        // gives 100.
        params.put("progress", 100 * totalBytesReceived / RangesKt.coerceAtLeast(totalBytesExpectedToReceive, 1L));
        params.put("totalBytesReceived", totalBytesReceived);
        params.put("totalBytesExpectedToReceive", totalBytesExpectedToReceive);
        params.put("statusCode", statusCode);
        // Only the finish message carries the saved file path.
        params.put("tempFilePath", path);

        String handlerCode = getHandlerCode();
        RequestParams requestParams = this.requestParams;
        ProtocolMeta protocolMeta = new ProtocolMeta(0, null, requestParams, null, null, 27);
        postMessage(new WebViewResult(handlerCode, protocolMeta, params));
    }

    @Override
    public void onStatusChanged(int errorCode, int statusCode, long totalBytesReceived, long totalBytesExpectedToReceive, String message) {

        Map<String, Object> params = new HashMap();
        // Same divisor guard as onFinished, because status changes can arrive before the size is
        // known.
        params.put("progress", 100 * totalBytesReceived / RangesKt.coerceAtLeast(totalBytesExpectedToReceive, 1L));
        params.put("totalBytesReceived", totalBytesReceived);
        params.put("totalBytesExpectedToReceive", totalBytesExpectedToReceive);
        params.put("statusCode", statusCode);

        String handlerCode = getHandlerCode();
        RequestParams requestParams = this.requestParams;
        // The caller's errorCode and message become the reply's code and message, whereas progress
        // and finish replies always use 0.
        ProtocolMeta protocolMeta = new ProtocolMeta(errorCode, message, requestParams, null, null, 24);
        postMessage(new WebViewResult(handlerCode, protocolMeta, params));
    }

    /**
     * Gson fills these through the default constructor, so any key missing from the JSON keeps the
     * initial value shown.
     */
    public static final class RequestParams implements UnProguard {

        @SerializedName("src")
        private String src = "";
        @SerializedName("persisted")
        private boolean persisted;
        @SerializedName("timeout")
        private long timeout = 60 * 1000;
        @SerializedName("timeInterval")
        private int timeInterval = 1000;
        @SerializedName("useCached")
        private boolean useCached = true;
        @SerializedName("contentType")
        private String contentType;

        public final String getContentType() {
            return this.contentType;
        }

        public final boolean getPersisted() {
            return this.persisted;
        }

        public final String getSrc() {
            return this.src;
        }

        public final int getTimeInterval() {
            return this.timeInterval;
        }

        public final long getTimeout() {
            return this.timeout;
        }

        public final boolean getUseCached() {
            return this.useCached;
        }

        public final void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public final void setPersisted(boolean persisted) {
            this.persisted = persisted;
        }

        public final void setSrc(String src) {
            this.src = src;
        }

        public final void setTimeInterval(int timeInterval) {
            this.timeInterval = timeInterval;
        }

        public final void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public final void setUseCached(boolean useCached) {
            this.useCached = useCached;
        }
    }
}

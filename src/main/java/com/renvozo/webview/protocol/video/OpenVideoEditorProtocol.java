/*
 * Opens a video editor for the page and returns the edited file. isValid parses the request,
 * rejects bad duration bounds with 422, stores the parameters in requestParams and launches
 * OpenVideoEditorCoroutine in the web view's scope. The editor's outcome comes back through
 * onResult, which turns the result Intent into a reply carrying the stored parameters, the edited
 * file path and its size. Both sendResult overloads post under the same handler code as onResult.
 */
package com.renvozo.webview.protocol.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.FragmentActivity;

import app.misc.util.AppUtils3;
import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.video.protocol.OpenVideoEditorCoroutine;
import app.webview.util.JsonUtils;
import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.ActivityResultFragment;
import com.renvozo.webview.utils.UnProguard;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.Map;

import kotlin.Pair;

/**
 * 打开视频编辑器
 * <b>参数：</b>
 * <ul>
 *     <li>src: String 视频文件路径</li>
 *     <li>forced : boolean 是否强制要求必须修改视频</li>
 *     <li>minDuration : float 最小视频时长</li>
 *     <li>maxDuration : float 最大视频时长</li>
 * </ul>
 * <b>返回结果：</b> `脚本结束调用后，会返回给 `result 字段，返回格式如下`:
 * <ul>
 *     <li>code: int 状态码。<p>204：取消编辑</p><p>400：intent 为空</p><p>422：参数错误</p></li>
 *     <li>message: 结果描述</li>
 *     <li>result: 异步回调参数返回值，各属性说明如下</li>
 *     <li>tempFilePath: String 视频处理后的文件地址</li>
 *     <li>size: Number 视频处理后的文件大小，单位字节</li>
 * </ul>
 */
public final class OpenVideoEditorProtocol extends ScriptBase implements ActivityResultFragment.ResultListener {

    /**
     * Set in handleModel before the coroutine starts and read by onResult, so onResult echoes null
     * if it runs without an earlier valid request.
     */
    public RequestParams requestParams;

    public OpenVideoEditorProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean isValid() {
        //noinspection unchecked
        getParamsAsync(true, new ModelCallback<RequestParams>(RequestParams.class) {
            @Override
            public void handleModel(final RequestParams model) {

                // Written as a negation so that NaN also fails. For example, minDuration 0, or
                // minDuration 5 with maxDuration 3, both get 422, while the defaults of 1.0 and
                // about 2.147e9 pass.
                if (!(model.getMinDuration() > 0 && model.getMinDuration() <= model.getMaxDuration())) {
                    sendResult(422, "Invalid Parameter Value.", model);
                    return;
                }

                // Stored only after validation, so a rejected request never replaces earlier
                // parameters.
                requestParams = model;

                final CommonWebView commonWebView = getWebView();
                if (commonWebView != null) {
                    Activity activity = getActivity();
                    // Without a web view or a FragmentActivity, nothing is launched and this
                    // method posts no reply.
                    if (activity != null && activity instanceof FragmentActivity) {
                        kotlinx.coroutines.BuildersKt.launch(commonWebView.getViewScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new OpenVideoEditorCoroutine(requestParams, OpenVideoEditorProtocol.this, activity, commonWebView));
                    }
                }
            }

            @Override
            public void handleJson(String rawRequest) {
                // A null result from fromJsonSafely is answered with 422 and echoes the raw
                // string. A parsed object goes through the same checks in handleModel.
                RequestParams obj = JsonUtils.fromJsonSafely(rawRequest, RequestParams.class);
                if (obj == null) {
                    sendResult(422, "Invalid Parameter Value.", rawRequest);
                    return;
                }
                handleModel(obj);
            }
        });
        return true;
    }

    /**
     * ActivityResultFragment 的回调
     *
     * @param resultCode  返回码
     * @param data        结果数据
     */
    @Override
    public void onResult(int resultCode, Intent data) {
        // Cancellation is checked before the Intent, so a cancelled editor gets 204 even when data
        // is null.
        if (resultCode == Activity.RESULT_CANCELED) {
            sendResult(204, "Edit Cancelled.", requestParams);
            return;
        }
        if (data == null) {
            sendResult(400, "intent is null.", requestParams);
            return;
        }

        // meta_code falls back to 0 when the extra is missing; the message and the path may be
        // null.
        int code = data.getIntExtra("meta_code", 0);
        String message = data.getStringExtra("meta_message");
        String tempFilePath = data.getStringExtra("video_editor_result");
        Map<String, Object> map = kotlin.collections.MapsKt.emptyMap();
        // The map stays empty when there is no path. With a path, size is File.length in bytes,
        // which is 0 for a file that no longer exists.
        if (tempFilePath != null && !tempFilePath.isEmpty()) {
            map = kotlin.collections.MapsKt.mapOf(new Pair<String, Object>("tempFilePath", tempFilePath), new Pair<String, Object>("size", new File(tempFilePath).length()));
        }
        String handlerCode = getHandler();

        postMessage(new WebViewResult(handlerCode, new ProtocolMeta(code, message, requestParams, null, null, 24), map));
    }

    /**
     * Replies with an empty result map.
     */
    public void sendResult(int code, String msg, Object param) {
        sendResult(code, msg, param, kotlin.collections.MapsKt.emptyMap());
    }

    public void sendResult(int code, String msg, Object param, Map<String, Object> result) {
        String handlerCode = getHandler();

        postMessage(new WebViewResult(handlerCode, new ProtocolMeta(code, msg, param, null, null, 24), result));
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * 获取视频大小
     *
     * @param location 视频地址
     * @return 视频大小
     */
    public final long getFileSize(Activity activity, String location) {
        // Stays 0 when the descriptor cannot be opened or any exception is thrown.
        long fileSize = 0;
        if (location.startsWith("content://") || location.startsWith("file://")) {
            ParcelFileDescriptor out = null;
            try {
                out = activity.getContentResolver().openFileDescriptor(Uri.parse(location), "r");
                if (out != null) {
                    fileSize = out.getStatSize();
                }
            } catch (Exception ignore) {
            } finally {
                // Placed in finally so that a descriptor opened above is closed on every path out
                // of the try.
                AppUtils3.closeSilently(out);
            }
        } else {
            fileSize = new File(location).length();
        }
        return fileSize;
    }

    /**
     * 参数对象
     *
     * @property src            视频文件
     * @property forced         是否强制要求必须修改视频
     * @property minDuration    最小视频时长
     * @property maxDuration    最大视频时长
     */
    public static final class RequestParams implements UnProguard {

        @SerializedName(value = "src")
        private String src;
        /**
         * minDuration starts at 1.0 and maxDuration at about 2.147e9, so a request that omits both
         * passes the duration check.
         */
        @SerializedName(value = "minDuration")
        private float minDuration = 1.0f;
        @SerializedName(value = "maxDuration")
        private float maxDuration = 2.1474836E9F;
        /**
         * forced starts true when the JSON omits it.
         */
        @SerializedName(value = "forced")
        private boolean forced = true;

        public final boolean getForced() {
            return forced;
        }

        public final float getMaxDuration() {
            return maxDuration;
        }

        public final float getMinDuration() {
            return minDuration;
        }

        public final String getSrc() {
            return src;
        }

        public final void setForced(boolean forced) {
            this.forced = forced;
        }

        public final void setMaxDuration(float maxDuration) {
            this.maxDuration = maxDuration;
        }

        public final void setMinDuration(float minDuration) {
            this.minDuration = minDuration;
        }

        public final void setSrc(String src) {
            this.src = src;
        }
    }

}

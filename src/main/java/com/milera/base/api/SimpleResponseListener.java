/*
 * Maps each response callback of an HTTP API request to a start, progress or end hook and runs
 * that hook on the main thread. Constructor flags choose which phases are forwarded, and a hook is
 * skipped if the request is no longer available when it runs.
 */
package com.milera.base.api;

import android.os.Handler;
import android.os.Looper;

import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;

/** 监听api请求响应的便捷处理类. */
public class SimpleResponseListener<T> implements ResponseListener<HttpApiRequest, HttpApiResponse> {

    private final boolean showStart;
    private final boolean showProgress;
    private final boolean showEnd;
    /**
     * Bound to the main looper, so every hook runs on the UI thread whatever thread delivers
     * onResponse.
     */
    private final Handler mHandlerUi;

    /**
     * 构造一个简单api响应监听.
     * @param showStart 是否显示开始状态.
     * @param showProgress 是否显示进度.
     * @param showEnd 是否显示结束信息.
     */
    public SimpleResponseListener(boolean showStart, boolean showProgress, boolean showEnd) {
        this.showStart = showStart;
        this.showProgress = showProgress;
        this.showEnd = showEnd;
        mHandlerUi = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResponse(final HttpApiRequest request, final HttpApiResponse response, boolean isEnd) {
        // Only a SimpleApiResponse carries a typed entity; any other response reaches the hooks
        // with a null entity.
        SimpleResponse tmpEntity = null;
        if (response instanceof SimpleApiResponse) {
            tmpEntity = ((SimpleApiResponse<?>)response).getEntity();
        }
        // Copied into a final local so the anonymous runnables below can capture it.
        final SimpleResponse entity = tmpEntity;
        // The phase is chosen in this order: isEnd wins, otherwise a non-null progress means
        // progress, and a call with neither counts as the start.
        if (isEnd) {
            // 请求结束
            if (showEnd) {
                mHandlerUi.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked on the main thread, since the request may become unavailable
                        // after the post.
                        if (request.isAvailable()) {
                            onShowEnd(request, response, entity, response.getException());
                        }
                    }
                });
            }
        } else if (response.getProgress() != null) {
            // 请求进度
            if (showProgress) {
                mHandlerUi.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isAvailable()) {
                            onShowProgress(request, response, entity, response.getProgress());
                        }
                    }
                });
            }
        } else {
            // 请求开始
            if (showStart) {
                mHandlerUi.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isAvailable()) {
                            onShowStart(request, response, entity);
                        }
                    }
                });
            }
        }
    }

    /** 显示开始. 仅在showStart为true并且为请求开始时回调. */
    public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<T> entity) {
        // Throws unless overridden; a subclass built with showStart true must override it, and the
        // same holds for the other two hooks and their flags.
        throw new UnsupportedOperationException();
    }

    /** 显示进度. 仅在showProgress为true并且为请求进度时回调. */
    public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<T> entity, HttpApiResponse.ApiProgress progress) {
        throw new UnsupportedOperationException();
    }

    /** 显示结束. 仅在showEnd为true并且为请求结束时回调. */
    public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<T> entity, Exception exception) {
        throw new UnsupportedOperationException();
    }

}

package com.milera.community.api;

import com.milera.community.http.AjaxCallBack;

/** Hands a request's outcome on to an HttpRequestCallBack with the request's target number. */
public class HttpRequestAjaCallBack<T> extends AjaxCallBack<T> {

    private final int requestTaget;
    private final HttpRequestCallBack<T> callBack;

    public HttpRequestAjaCallBack(int requestTaget, HttpRequestCallBack<T> callBack) {
        this.requestTaget = requestTaget;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(T t) {
        callBack.onSuccess(t, requestTaget);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        callBack.onFailure(t, errorNo, strMsg, requestTaget);
    }
}

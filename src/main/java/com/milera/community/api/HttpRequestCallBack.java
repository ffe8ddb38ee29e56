package com.milera.community.api;

/** Hears a ZCoolApiClient request's outcome, with the target number its caller gave it. */
public interface HttpRequestCallBack<T> {

    void onSuccess(T t, int requestTaget);

    void onFailure(Throwable t, int errorNo, String strMsg, int requestTaget);
}

package com.milera.community.http;

/** What a request of ZCoolHttpUtils tells as it goes, on the main thread. */
public abstract class AjaxCallBack<T> {

    /** Before the request starts. */
    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status, or 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}

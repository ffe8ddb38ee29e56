/*
 * Forwards response callbacks to a listener held only by a weak reference, so pending requests do
 * not keep the listener alive.
 */
package com.milera.base.api;

import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;

import java.lang.ref.WeakReference;

public class WeakResponseListener implements ResponseListener<HttpApiRequest, HttpApiResponse> {

    private final WeakReference<ResponseListener<HttpApiRequest, HttpApiResponse>> weakListener;

    public WeakResponseListener(ResponseListener<HttpApiRequest, HttpApiResponse> weakListener) {
        this.weakListener = new WeakReference<>(weakListener);
    }

    @Override
    public void onResponse(HttpApiRequest request, HttpApiResponse response, boolean isEnd) {
        // Read once into a local so the listener cannot be cleared between the null check and the
        // call.
        final ResponseListener<HttpApiRequest, HttpApiResponse> listener = weakListener.get();
        // Once the listener has been collected, callbacks are dropped silently with no error.
        if (listener != null) {
            listener.onResponse(request, response, isEnd);
        }
    }

}

/*
 * Lifecycle hooks for one API request: start, success with data, business error, other error,
 * finish.
 */
package app.pay.network.core;

import com.renvozo.pay.internal.network.ApiException;

public interface ResponseCallback<T> {
    
    void onStart();
    void onSuccess(T responseEntity);
    void onApiError(ApiException apiException);
    void onError(Throwable throwable);
    void onFinish();
}

/*
 * Runnable for the asynchronous request path. It validates the factory, builds the request and
 * enqueues it on OkHttp, so run returns before the reply arrives and RequestCallback delivers the
 * result.
 */
package abtesting;

import android.content.Context;

import androidx.annotation.Nullable;

import network.OkHttpFactory;
import analytics.log.TeemoLog;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestTask implements Runnable {

    @Nullable
    public final RequestFactory factory;
    @Nullable
    public final Context context;
    @Nullable
    public final AbCallback callback;

    @Override
    public void run() {
        // A null factory is reported the same way as an invalid config.
        if (factory == null || !factory.isValid(context)) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("AB config is not valid!"));
            }
            return;
        }

        Request request = factory.buildRequest(ABTestingRequester.enabled);
        if (request == null) {
            if (callback != null) {
                callback.onError(new NullPointerException("ab request is null!"));
            }
            return;
        }

        try {
            // Unlike the synchronous path, the client here is chosen by
            // ABTestingRequester.enabled, the same flag that picked the URL.
            OkHttpClient client = OkHttpFactory.getClient(ABTestingRequester.enabled);
            client.newCall(request).enqueue(new RequestCallback(this));
        } catch (Throwable e) {
            TeemoLog.error("ABTestingAPI", "" + e);
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public RequestTask(@Nullable RequestFactory factory, @Nullable Context context,
        @Nullable AbCallback callback) {
        this.factory = factory;
        this.context = context;
        this.callback = callback;
    }

}

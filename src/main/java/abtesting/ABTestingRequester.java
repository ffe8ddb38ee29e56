/*
 * Runs one A/B code request with a RequestFactory, either on the calling thread or by posting a
 * RequestTask to the analytics thread. The parsed result or any error is reported to an optional
 * callback.
 */
package abtesting;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import network.OkHttpFactory;
import app.context.TeemoContext;
import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ABTestingRequester {

    /**
     * Static switch passed to buildRequest, where true selects the test URL and false the release
     * URL; the asynchronous path also uses it to pick the HTTP client.
     */
    public static boolean enabled;

    public static void requestCode(@Nullable Context context,
        @NonNull RequestFactory factory, @Nullable AbCallback cb,
        boolean sync) {
        // 同步网络请求
        if (sync) {
            // Validation comes first, so an invalid config or a refused refresh reports
            // IllegalArgumentException without touching the network.
            if (!factory.isValid(context)) {
                if (cb != null) {
                    cb.onError(new IllegalArgumentException("AB config is not valid!"));
                }
                return;
            }
            Request request = factory.buildRequest(enabled);
            if (request == null) {
                if (cb != null) {
                    cb.onError(new NullPointerException("ab request is null!"));
                }
                return;
            }
            TeemoContext teemoContext = TeemoContext.getInstance();
            // On this path the client choice follows whether the shared context has reporting
            // enabled, not the static flag; a missing context counts as disabled.
            boolean extensionEnabled =
                teemoContext != null && teemoContext.isReportEnabled();
            OkHttpClient client = OkHttpFactory.getClient(extensionEnabled);
            try {
                Response response;
                // execute blocks this thread until the server answers; any throwable from the call
                // or from parsing goes to onError instead of propagating to the caller.
                response = client.newCall(request).execute();
                AbCallback.Result result = factory.parseResponse(response);
                if (cb != null) {
                    cb.onSuccess(result);
                }
            } catch (Throwable e) {
                TeemoLog.error("ABTestingAPI", "" + e);
                if (cb != null) {
                    cb.onError(e);
                }
            }
        } else {
            // 异步执行网络请求
            AnalyticsThread.INSTANCE.postTask(new RequestTask(factory, context, cb));
        }
    }

}

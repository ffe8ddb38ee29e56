/*
 * Holds one process-wide com.squareup.okhttp OkHttpClient built with default settings. It is
 * created together with the singleton on the first getInstance call, and every getOkHttpClient
 * call returns that same instance.
 */
package com.milera.androidxx.data;

import com.squareup.okhttp.OkHttpClient;

public class HttpManager {

    public static HttpManager getInstance() {
        return LazyInstance.get();
    }

    private HttpManager() {
    }

    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    private static final class LazyInstance {
        private static final HttpManager mInstance = new HttpManager();

        private static HttpManager get() {
            return mInstance;
        }
    }
}

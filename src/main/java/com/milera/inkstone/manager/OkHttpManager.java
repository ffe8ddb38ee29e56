package com.milera.inkstone.manager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The process's shared OkHttp client.
 */
public class OkHttpManager {

    private static final OkHttpManager sInstance = new OkHttpManager();

    public static OkHttpManager getInstance() {
        return sInstance;
    }

    private final OkHttpClient mDefaultOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkHttpManager() {
    }

    public OkHttpClient getDefaultOkHttpClient() {
        return mDefaultOkHttpClient;
    }
}

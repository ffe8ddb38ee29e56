/*
 * Holds one process-wide OkHttp client and a readiness flag in static fields.
 */
package app.cache.http;

import okhttp3.OkHttpClient;

/**
 * 缓存文件的全局配置 client
 */
public final class HttpClientHolder {

    public static boolean ready = false;
    public static volatile OkHttpClient client = null;
}

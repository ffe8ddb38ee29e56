package app.media.pushfile;

import okhttp3.OkHttpClient;

/**
 * Static holder for a shared OkHttpClient. sClient starts as null.
 */
public final class HttpClientHolder {
    public static final HttpClientHolder INSTANCE = new HttpClientHolder();
    public static OkHttpClient sClient;

}

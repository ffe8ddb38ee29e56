package network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the analytics SDK's HttpClient on OkHttp: 10 s timeouts, a failed or refused call
 * answers code 0 and no body.
 */
public final class OkHttpFactory {
    private static volatile OkHttpNetworkClient client;

    private OkHttpFactory() {
    }

    public static HttpClient createHttpClient(boolean debug) {
        if (client == null) {
            synchronized (OkHttpFactory.class) {
                if (client == null) {
                    client = new OkHttpNetworkClient(new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build());
                }
            }
        }
        return client;
    }

    /** The OkHttp client under the analytics HttpClient, for requests the SDK builds itself. */
    public static OkHttpClient getClient(boolean debug) {
        return ((OkHttpNetworkClient) createHttpClient(debug)).okHttpClient;
    }
}

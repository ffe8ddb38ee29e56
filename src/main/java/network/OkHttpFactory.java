package network;

import android.text.TextUtils;

import analytics.log.Logger2;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds the analytics SDK's HttpClient on OkHttp: 10 s timeouts, a failed or refused call
 * answers code 0 and no body.
 */
public final class OkHttpFactory {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static volatile OkHttpHttpClient client;

    private OkHttpFactory() {
    }

    public static HttpClient createHttpClient(boolean debug) {
        if (client == null) {
            synchronized (OkHttpFactory.class) {
                if (client == null) {
                    client = new OkHttpHttpClient(new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build());
                }
            }
        }
        return client;
    }

    static final class OkHttpHttpClient extends HttpClient {
        final OkHttpClient okHttpClient;

        OkHttpHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
        }

        @Override
        public HttpResponse2 post2(String url, byte[] body) {
            if (TextUtils.isEmpty(url)) {
                return new HttpResponse2(0, null, false, 3);
            }
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(OCTET, body != null ? body : new byte[0]))
                    .build();
            Response response;
            try {
                response = okHttpClient.newCall(request).execute();
            } catch (Exception e) {
                Logger2.error("OkHttpFactory", "post " + url + " failed: " + e);
                return new HttpResponse2(0, null, false, 3);
            }
            try {
                ResponseBody responseBody = response.body();
                return new HttpResponse2(response.code(), responseBody != null ? responseBody.bytes() : null);
            } catch (Exception e) {
                Logger2.error("OkHttpFactory", "read " + url + " failed: " + e);
                return new HttpResponse2(response.code(), null, true, 4);
            } finally {
                response.close();
            }
        }
    }
}

package network;

import android.text.TextUtils;

import analytics.log.TeemoLog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The analytics HttpClient on OkHttp (OkHttpFactory builds it): a failed or refused call answers code 0 and no body. */
public final class OkHttpNetworkClient extends HttpClient {
    public static final MediaType MEDIA_TYPE_BYTES = MediaType.parse("application/octet-stream");

    final OkHttpClient okHttpClient;

    OkHttpNetworkClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public HttpResponse2 post2(String url, byte[] body) {
        if (TextUtils.isEmpty(url)) {
            return new HttpResponse2(0, null, false, 3);
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_BYTES, body != null ? body : new byte[0]))
                .build();
        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (Exception e) {
            TeemoLog.error("OkHttpFactory", "post " + url + " failed: " + e);
            return new HttpResponse2(0, null, false, 3);
        }
        try {
            ResponseBody responseBody = response.body();
            return new HttpResponse2(response.code(), responseBody != null ? responseBody.bytes() : null);
        } catch (Exception e) {
            TeemoLog.error("OkHttpFactory", "read " + url + " failed: " + e);
            return new HttpResponse2(response.code(), null, true, 4);
        } finally {
            response.close();
        }
    }
}

package app.cronet;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Response;

import okio.Buffer;

import org.chromium.net.UrlRequest;

/**
 * Cronet request callback holding the OkHttp call and the future that QuicInterceptor blocks on to
 * get the response.
 */
public class CronetCallback extends UrlRequest.Callback {
    public Call call;
    public CompletableFuture<Response> future;

    @SuppressLint("NewApi")
    public CronetCallback(QuicInterceptor interceptor, Call call) {
        long startTime = System.currentTimeMillis();
        this.call = call;
        this.future = new CompletableFuture<>();
        ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
        Buffer bodyBuffer = new Buffer();
    }
}

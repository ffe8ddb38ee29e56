/*
 * Turns a Cronet request's callbacks into an OkHttp Response delivered through a
 * CompletableFuture. Cronet calls onResponseStarted, then onReadCompleted for each chunk, which
 * appends bytes to an in-memory body buffer. It ends with one of onSucceeded, onFailed or
 * onCanceled, and each of these completes the future the caller waits on.
 */
package app.cronet;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class CronetCallback extends UrlRequest.Callback {
    public Call call;
    public CompletableFuture<Response> future;

    @SuppressLint("NewApi")
    public CronetCallback(QuicInterceptor interceptor, Call call) {
        long startTime = System.currentTimeMillis();
        this.call = call;
        this.future = new CompletableFuture<>();
        // One 64 KiB direct buffer is reused for every read, since Cronet's read call requires a
        // direct buffer.
        this.buffer = ByteBuffer.allocateDirect(65536);
        this.bodyBuffer = new Buffer();
    }

    private final ByteBuffer buffer;
    private final Buffer bodyBuffer;

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        // Redirects are always followed, so only the final response reaches onSucceeded.
        request.followRedirect();
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        // Only the first read is issued here; later reads come from onReadCompleted, so the body
        // arrives in chunks of up to 64 KiB until Cronet reports success.
        buffer.clear();
        request.read(buffer);
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
        // Moves what was read into the body, then reads on into the same buffer.
        byteBuffer.flip();
        // flip switches the buffer from writing to reading, so remaining() is the number of bytes
        // just received; clear then resets it for the next chunk.
        byte[] bytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(bytes);
        bodyBuffer.write(bytes);
        byteBuffer.clear();
        request.read(byteBuffer);
    }

    @SuppressLint("NewApi")
    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        // The response is marked as QUIC and tied to the original OkHttp request; a null status
        // text becomes an empty message.
        Response.Builder builder = new Response.Builder()
                .request(call.request())
                .protocol(Protocol.QUIC)
                .code(info.getHttpStatusCode())
                .message(info.getHttpStatusText() == null ? "" : info.getHttpStatusText());
        // Every header value is copied; if content-type appears more than once, the last value
        // seen decides the body's media type.
        String contentType = null;
        for (Map.Entry<String, List<String>> header : info.getAllHeaders().entrySet()) {
            for (String value : header.getValue()) {
                builder.addHeader(header.getKey(), value);
                if ("content-type".equalsIgnoreCase(header.getKey())) {
                    contentType = value;
                }
            }
        }
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        // readByteArray drains the whole body buffer, so the full body is held in memory and the
        // buffer is empty afterwards.
        builder.body(ResponseBody.create(mediaType, bodyBuffer.readByteArray()));
        future.complete(builder.build());
    }

    @SuppressLint("NewApi")
    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        future.completeExceptionally(error);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        // Cancellation is reported as an IOException so the caller waiting on the future gets an
        // error instead of waiting on.
        future.completeExceptionally(new java.io.IOException("cronet request canceled"));
    }
}

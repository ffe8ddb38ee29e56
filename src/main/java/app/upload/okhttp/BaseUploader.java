/*
 * Builds a shared OkHttp client for uploads and turns its responses into Puff.Response2 results,
 * leaving the actual request bodies to subclasses through uploadForm and uploadBinary. A subclass
 * builds a Request.Builder and passes it to executeRequest, which adds the caller's headers,
 * attaches a RequestTag, runs the call synchronously and hands the response to parseResponse.
 * TimingInterceptor writes the peer address into that tag during the call, and executeRequest
 * copies it into the request's monitor afterwards. ProgressRequestBody wraps a body so every chunk
 * written checks the cancel signal and posts a running byte total to the progress listener.
 */
package app.upload.okhttp;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.cronet.QuicInterceptor;
import app.pay.CommonUtils;
import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;
import app.puff.upload.AsyncHandler;

import com.google.gson.Gson;

import com.renvozo.puff.Puff;
import com.renvozo.puff.uploader.library.error.CancelledException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONObject;

import puff.log.PuffLog;

/**
 * Uploader 负责上传
 */
public abstract class BaseUploader {

    public final OkHttpClient client;

    /**
     * Connect and write timeouts come from the server, while the read timeout comes from the
     * separate parameter; every client uses the shared CachedDns and TimingInterceptor instances.
     */
    public BaseUploader(Puff.Server server, boolean enableQuic, long uploadReadTimeoutMillis) {
        PuffLog.debugFormat("buildOkHttpClient enableQuic = %b %d", enableQuic, uploadReadTimeoutMillis);
        QuicInterceptor quicInterceptor =  enableQuic ? new QuicInterceptor() : null;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final List<Protocol> protocols;
        // With QUIC enabled the protocol list is QUIC, HTTP/2, HTTP/1.1 in that order; otherwise
        // it is HTTP/2, HTTP/1.1.
        if (enableQuic) {
            Protocol[] array = new Protocol[]{Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1};
            Gson shared = PuffCacheUtils.cacheLock;
            protocols = Arrays.asList(array.clone());
        } else {
            Protocol[] array = new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1};
            Gson shared = PuffCacheUtils.cacheLock;
            protocols = Arrays.asList(array.clone());
        }
        OkHttpClient.Builder builder1 = builder.protocols(Collections.unmodifiableList(protocols))
                .connectTimeout(server.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(uploadReadTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(server.writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .dns(CachedDns.instance)
                .addNetworkInterceptor(TimingInterceptor.instance);
        if (quicInterceptor != null) {
            builder1.addInterceptor(quicInterceptor);
        }
        OkHttpClient okHttpClient = builder1.build();
        // The interceptor can only get the dispatcher's executor once the client exists, so this
        // happens after build().
        if (quicInterceptor != null) {
            quicInterceptor.executor = okHttpClient.dispatcher().executorService();
        }
        this.client = okHttpClient;
    }

    /**
     * Every failure is reported as a Puff.Error with the "upload" domain and the HTTP status code,
     * and success is reported as the status plus a JSON object that may be null; any response
     * headers are copied in both cases.
     */
    public final Puff.Response2 parseResponse(Response response) {
        final int statusCode = response.code();
        String requestId = response.header("X-Reqid");
        // Only the first comma-separated value is kept, so a header of "r1,r2" gives "r1".
        if (requestId != null) requestId = requestId.trim().split(",")[0];

        // Content-type parameters are dropped, so "application/json; charset=utf-8" still matches
        // the JSON check below.
        final String contentType = response.body().contentType() == null ? ""
                : response.body().contentType().type() + "/"
                + response.body().contentType().subtype();

        byte[] body;
        String errorMessage;
        try {
            body = response.body().bytes();
            errorMessage = null;
        } catch (IOException e) {
            body = null;
            errorMessage = e.getMessage();
        }

        Puff.Response2 response2;
        JSONObject jsonBody = null;
        // An empty JSON body becomes an empty JSONObject instead of failing to parse.
        if (contentType.equals("application/json") && body != null) {
            try {
                String bodyString = new String(body, "UTF-8");
                if (TextUtils.isEmpty(bodyString)) {
                    jsonBody = new JSONObject();
                } else {
                    jsonBody = new JSONObject(bodyString);
                }
                // For any status other than 200, the JSON "error" field becomes the message, or
                // the whole body text when that field is absent.
                if (response.code() != 200) {
                    errorMessage = jsonBody.optString("error", new String(body, "utf-8"));
                }
            } catch (Exception e) {
                // A parse failure counts as an error only below status 300; at 300 or above with
                // no earlier message, the result keeps the status code and a null JSON body.
                if (response.code() < 300) {
                    errorMessage = e.getMessage();
                }
            }
        } else {
            // Every non-JSON body is treated as an error message, even on status 200.
            if (body == null) {
                errorMessage = "null body";
            } else {
                errorMessage = new String(body);
            }
        }

        // A non-JSON body of zero bytes yields an empty message, so it ends up here as a success
        // with a null JSON body.
        if (!TextUtils.isEmpty(errorMessage)) {
            Puff.Error error = new Puff.Error("upload", errorMessage, statusCode);
            response2 = new Puff.Response2(error);
        } else {
            response2 = new Puff.Response2(statusCode, jsonBody);
        }
        response2.requestId = requestId;
        Headers headers = response.headers();
        if (headers != null && headers.size() > 0) {
            Map<String, List<String>> map = headers.toMultimap();
            response2.headers.putAll(map);
        }

        return response2;
    }

    /**
     * The caller's headers replace any headers of the same name already on the builder.
     */
    public Puff.Response2 executeRequest(Request.Builder builder, UploadRequest uploadRequest, boolean quic) {
        if (uploadRequest.headers.size() > 0) {
            for (Map.Entry<String, String> e : uploadRequest.headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        // TimingInterceptor casts this tag to RequestTag, so each request sent through this client
        // needs one.
        Request request = builder.tag(new RequestTag()).build();
        ((RequestTag) request.tag()).quic = quic;
        Puff.Response2 response2;
        try {
            response2 = parseResponse(client.newCall(request).execute());
        } catch (Exception e) {
            PuffLog.warnFormat("Client error: %s", e);
            int code = CommonUtils.throwableToStatusCode(e);
            if (code == -999) {
                code = -1;
            }
            Puff.Error error = new Puff.Error("upload", e.toString(), code);
            response2 = new Puff.Response2(error);
        }
        // This also runs after a failed call, so an address recorded before the failure is still
        // added to the monitor.
        if (!TextUtils.isEmpty(((RequestTag) request.tag()).remoteAddress)
                && uploadRequest.monitor != null) {
            uploadRequest.monitor.cdnAddressList.add(((RequestTag) request.tag()).remoteAddress);
        }
        return response2;
    }

    public abstract Puff.Response2 uploadForm(
            String url, UploadRequest uploadRequest, boolean quic, CancelSignal cancelSignal,
            ProgressListener2 progressListener);

    public abstract Puff.Response2 uploadBinary(
            String url, UploadRequest uploadRequest, boolean quic, CancelSignal cancelSignal,
            ProgressListener2 progressListener);

    /**
     * Subclasses send file when it is non-null and data otherwise; headers are added by
     * executeRequest, and monitor, when set, collects the remote addresses.
     */
    public static class UploadRequest {
        public final File file;
        public final byte[] data;
        public Map<String, Object> formFields = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public PuffStatics monitor;
        public String fileName = "?";
        public String mimeType;

        public UploadRequest(File file, byte[] data, long crc32) {
            this.file = file;
            this.data = data;
        }
    }

    public interface CancelSignal {
        /**
         * @return true if the upload process should be terminate now
         */
        boolean isCancelled();
    }

    public interface ProgressListener2 {
        /**
         * 上报写入进度
         */
        void onProgress(long bytesWritten);
    }

    /**
     * executeRequest sets quic, and TimingInterceptor fills remoteAddress once the call has run.
     */
    public static class RequestTag {
        public String remoteAddress = "";
        public boolean quic;// 是否使用的 quic
    }

    public static class ProgressRequestBody extends RequestBody {

        public final RequestBody body;
        public final CancelSignal cancelSignal;
        public final ProgressListener2 progressListener;

        public ProgressRequestBody(RequestBody body, CancelSignal cancelSignal, ProgressListener2 progressListener) {
            this.body = body;
            this.cancelSignal = cancelSignal;
            this.progressListener = progressListener;
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        @Nullable
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The buffered wrapper keeps bytes until it is flushed, so without the flush the tail
            // of the body might never pass through ProgressSink to the real sink.
            sink = Okio.buffer(new ProgressSink(sink));
            body.writeTo(sink);
            sink.flush();
        }

        public class ProgressSink extends ForwardingSink {

            public long bytesWritten = 0L;
            public AsyncHandler handler;

            /**
             * Creates the shared AsyncHandler lazily, using double-checked locking on the class so
             * concurrent uploads end up with a single instance.
             */
            public ProgressSink(Sink delegate) {
                super(delegate);
                if (AsyncHandler.instance == null) {
                    synchronized (AsyncHandler.class) {
                        if (AsyncHandler.instance == null) {
                            AsyncHandler.instance = new AsyncHandler();
                        }
                    }
                }
                handler = AsyncHandler.instance;
            }

            @Override
            public void write(Buffer buffer, long byteCount) throws IOException {
                // With neither a signal nor a listener, bytes pass straight through with no
                // counting.
                if (cancelSignal == null && progressListener == null) {
                    super.write(buffer, byteCount);
                } else {
                    // Cancellation is checked before each chunk, so the upload stops at the next
                    // write; TimingInterceptor then cancels the call when it sees the exception.
                    if (cancelSignal != null && cancelSignal.isCancelled()) {
                        throw new CancelledException();
                    }
                    super.write(buffer, byteCount);
                    // 回调上传进度
                    bytesWritten += byteCount;
                    if (progressListener != null) {
                        // run() reads the field when it executes, not when it is posted, so two
                        // 8192-byte writes can report 16384 twice instead of 8192 and then 16384.
                        handler.handler.post(new Runnable() {
                            public void run() {
                                progressListener.onProgress(bytesWritten);
                            }
                        });
                    }
                }
            }
        }

    }
}

/*
 * OkHttp interceptor that sends requests tagged for QUIC through the shared Cronet engine and
 * passes all others down the normal chain. executeQuic copies the method, the headers and the
 * fully serialized body into a Cronet request and starts it. It then blocks on the CronetCallback
 * future until a Response or an error arrives.
 */
package app.cronet;

import app.upload.okhttp.BaseUploader;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataProviders;
import org.chromium.net.UrlRequest;
import org.chromium.net.impl.CronetExceptionImpl;

import puff.log.PuffLog;

public class QuicInterceptor implements Interceptor {
    /**
     * Holds the upload provider of the most recent request that had a body; each such call
     * overwrites it.
     */
    public UploadDataProvider uploadProvider;
    public ExecutorService executor;

    public final Response executeQuic(Call call) throws IOException {
        String url = call.request().url().toString();
        PuffLog.debug("QuicInterceptor executeQuic url = " + url);

        CronetCallback httpCallback = new CronetCallback(this, call);

        // allowDirectExecutor lets Cronet run callbacks on its own network thread instead of
        // always posting them to executor.
        UrlRequest.Builder builder = CronetManager.getCronetEngine()
                .newUrlRequestBuilder(url, httpCallback, this.executor)
                .allowDirectExecutor().setHttpMethod(call.request().method());

        Headers headers = call.request().headers();
        for (int i = 0; i < headers.size(); i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }

        RequestBody body = call.request().body();
        if (body != null) {
            // The content type lives on the body, not in the request headers, so it is added here;
            // Cronet refuses uploads that lack a Content-Type header.
            MediaType contentType = body.contentType();
            if (contentType != null) {
                builder.addHeader("Content-Type", contentType.toString());
            }

            // The whole body is written into memory first and handed to the provider as one byte
            // array.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            byte[] dataByte = buffer.readByteArray();
            UploadDataProvider provider = UploadDataProviders.create(dataByte);
            this.uploadProvider = provider;
            builder.setUploadDataProvider(provider, this.executor);
        }

        UrlRequest request = builder.build();

        request.start();
        System.nanoTime();

        // get blocks the calling thread until the callback completes the future; any failure,
        // including interruption or the callback's own error, is logged and rethrown as a
        // CronetException, which is an IOException.
        try {
            CompletableFuture<Response> future = httpCallback.future;
            Objects.requireNonNull(future);
            return future.get();
        } catch (Throwable e) {
            PuffLog.warn(e);
            throw new CronetExceptionImpl("execute quic failed:" + e.getMessage(), e);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        boolean currentRequestEnableQuic = false;
        try {
            // A null tag, a tag of another type or any other exception leaves QUIC off, so the
            // request goes through the regular chain.
            BaseUploader.RequestTag tag = (BaseUploader.RequestTag) chain.call().request().tag();
            if (tag != null) {
                currentRequestEnableQuic = tag.quic;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PuffLog.debugFormat("QuicInterceptor intercept(), mQuicIntercept = %b , currentRequestEnableQuic = %b ", true, currentRequestEnableQuic);

        if (currentRequestEnableQuic) {
            return executeQuic(chain.call());
        } else {
            return chain.proceed(chain.request());
        }
    }
}

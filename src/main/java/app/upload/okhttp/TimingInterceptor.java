/*
 * Network interceptor that lets each request proceed and then stores the connected socket's remote
 * address in the request's RequestTag, which executeRequest later copies into the monitor. The
 * address is recorded whether or not the exchange failed, and any IOException is rethrown only
 * after that.
 */
package app.upload.okhttp;

import com.renvozo.puff.uploader.library.error.CancelledException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import puff.log.PuffLog;

public final class TimingInterceptor implements Interceptor {
    
    public static final TimingInterceptor instance = new TimingInterceptor();

    @Override
    public Response intercept(Chain chain) throws IOException {
        final long start = System.currentTimeMillis();

        Response response = null;
        IOException exception = null;
        try {
            response = chain.proceed(chain.request());
        } catch (IOException e) {
            // A CancelledException from ProgressSink also cancels the whole call, so the upload is
            // not left running.
            if (e instanceof CancelledException) {
                chain.call().cancel();
            }
            exception = e;
        }

        final long end = System.currentTimeMillis();

        BaseUploader.RequestTag requestTag = (BaseUploader.RequestTag) chain.request().tag();
        String remoteAddress = "";
        try {
            // If the address cannot be read, the failure is logged and the tag's address is set to
            // an empty string, so executeRequest records nothing.
            remoteAddress = chain.connection().socket().getRemoteSocketAddress().toString();
        } catch (Exception e) {
            PuffLog.warn(e);
        }
        requestTag.remoteAddress = remoteAddress;

        if (exception != null) {
            throw exception;
        }
        return response;
    }

}

/*
 * Wraps another RequestBody, passing through its content type and length, and routes its bytes
 * through a ProgressSink so the optional ProgressCallback hears of each write.
 */
package app.http.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    public static final String TAG = "b";

    public interface ProgressCallback {
        void onProgress(long current, long total);
    }
    public final RequestBody delegate;
    public final ProgressCallback listener;

    public ProgressRequestBody(RequestBody body, ProgressCallback listener) {
        delegate = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh ProgressSink per writeTo makes every write pass count from zero, and the buffer
        // on top hands the sink whole chunks rather than single bytes.
        BufferedSink mSink = Okio.buffer(new ProgressSink(this, sink));
        delegate.writeTo(mSink);
        // Let the data waiting for sending be sent
        mSink.flush();
    }
}

/*
 * Forwards each chunk to the real sink, then adds its size to a running count and reports count
 * and total to the log and to the body's listener.
 */
package app.http.body;

import app.cache.store.HttpLog;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class ProgressSink extends ForwardingSink {
    public long bytesWritten = 0;
    public long totalBytes = 0;
    public final ProgressRequestBody requestBody;

    public ProgressSink(ProgressRequestBody requestBody, Sink delegate) {
        super(delegate);
        this.requestBody = requestBody;
    }


    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        try {
            super.write(source, byteCount);
            // The total is looked up on the first write; a length of -1 stays -1, while a length
            // of 0 is looked up again on every write.
            if (totalBytes == 0) {
                totalBytes = requestBody.contentLength();
            }
            // Counted only after the forward succeeds; writes of 8192 then 1808 bytes on a
            // 10000-byte body report 8192/10000, then 10000/10000.
            bytesWritten += byteCount;
            HttpLog.logger.d(ProgressRequestBody.TAG, ("sink : " + bytesWritten + "/" + totalBytes));
            ProgressRequestBody.ProgressCallback progressCallback = requestBody.listener;
            if (progressCallback != null) {
                progressCallback.onProgress(bytesWritten, totalBytes);
            }
        } catch (IllegalStateException e) {
            // Rethrown as IOException, the only checked type write may throw.
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}

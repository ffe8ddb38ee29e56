/*
 * Base upload listener that writes lifecycle events (start, QUIC failover report, retry with its
 * count) to Logger2 under a tag, and ignores progress.
 */
package c.q.a.c.upload;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;

import app.puff.cache.PuffStatics;
import app.pug.config.Logger2;

public abstract class UploadLogListener implements Puff.Listener {
    public final String logTag;

    /**
     * A null tag turns every logging method here into a no-op.
     */
    public UploadLogListener(String tag) {
        this.logTag = tag;
    }

    @Override
    public void onStarted(PuffBean puffBean) {
        if (logTag != null) {
            Logger2.info(logTag, "upload onStarted");
        }
    }

    @Override
    public void onProgress(String traceId, long writeSize, double ratio) {
    }

    @Override
    public void quicReportOnFailOver(PuffStatics puffStatics) {
        if (logTag != null) {
            Logger2.info(logTag, "upload quicReportOnFailOver");
        }
    }

    @Override
    public void onUploadRetryWhenFailed(int retryTimes) {
        if (logTag != null) {
            // The retry count is appended, for example retryTimes=2.
            Logger2.info(logTag, "upload onUploadRetryWhenFailed retryTimes=" + retryTimes);
        }
    }
}

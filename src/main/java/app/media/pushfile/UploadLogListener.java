/*
 * Base Puff listener that writes upload lifecycle events to the debug log under a tag. It covers
 * start, retry and QUIC failover, ignores progress, and leaves onComplete to subclasses. A null
 * tag turns all of its logging off.
 */
package app.media.pushfile;

import app.puff.cache.PuffStatics;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;

import kotlin.jvm.internal.Intrinsics;

/**
 * 上传过程日志
 */
public abstract class UploadLogListener implements Puff.Listener {
    /**
     * Log tag; null turns logging off.
     */
    public final String tag;

    public UploadLogListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onProgress(String str, long j, double d2) {
    }

    @Override
    public void onStarted(PuffBean puffBean) {
        String tag = this.tag;
        if (tag != null) {
            LogUtils.dTag(tag, "upload onStarted");
        }
    }

    @Override
    public void onUploadRetryWhenFailed(int retryTimes) {
        String tag = this.tag;
        if (tag != null) {
            LogUtils.dTag(tag, Intrinsics.stringPlus("upload onUploadRetryWhenFailed retryTimes=", Integer.valueOf(retryTimes)));
        }
    }

    @Override
    public void quicReportOnFailOver(PuffStatics puffStatics) {
        String tag = this.tag;
        if (tag != null) {
            LogUtils.dTag(tag, "upload quicReportOnFailOver");
        }
    }
}

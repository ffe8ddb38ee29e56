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
     * A null tag turns off all logging in this listener.
     */
    public final String tag;

    public UploadLogListener(String str) {
        this.tag = str;
    }

    @Override
    public void onProgress(String str, long j, double d2) {
    }

    @Override
    public void onStarted(PuffBean puffBean) {
        String str = this.tag;
        if (str != null) {
            LogUtils.dTag(str, "upload onStarted");
        }
    }

    @Override
    public void onUploadRetryWhenFailed(int i) {
        String str = this.tag;
        if (str != null) {
            LogUtils.dTag(str, Intrinsics.stringPlus("upload onUploadRetryWhenFailed retryTimes=", Integer.valueOf(i)));
        }
    }

    @Override
    public void quicReportOnFailOver(PuffStatics puffStatics) {
        String str = this.tag;
        if (str != null) {
            LogUtils.dTag(str, "upload quicReportOnFailOver");
        }
    }
}

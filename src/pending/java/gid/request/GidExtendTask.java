/*
 * Runs one gid extension attempt on ImmediateTaskQueue.DEFAULT and reports its outcome. run
 * requires the app to be in the foreground, calls GidExtender.extendGid, and on success hands the
 * result to ImSessionHolder.handleResult. Each instance retries at most once while the app is in
 * the background and at most once after a failed extension. The background, failure and success
 * endings count down the shared static latch so that waiting threads can continue.
 */
package gid.request;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.renvozo.library.analytics.gid.GidExtendResult;

import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;

import analytics.core.protocol.api.EventTracker;
import analytics.core.protocol.config.SdkConfig;
import app.base.ImmediateTaskQueue;
import app.lifecycle2.ActivityLifecycleProxy;
import app.log2.Logger2;
import app.misc.util.GsonHelper;
import app.observer.record.StorageRecord;

public final class GidExtendTask implements Runnable {
    public final        SdkConfig teemoContext;
    public final        long        startTime;
    /**
     * One-shot retry flags. Both start true in the constructor and are cleared as soon as their
     * retry is scheduled.
     */
    public              boolean     canRetryOnFailure;
    public              boolean     canRetryInvisible;
    /**
     * Shared by all instances with a count of 1. The first countDown releases every waiter, and
     * later calls have no further effect.
     */
    public static final CountDownLatch  latch;

    static {
        latch = new CountDownLatch(1);
    }


    public final void reportResult(final GidExtendResult info) {
        final String state = "httpcode:" + info.getHttpCode() + ",state=" + info.getState();
        final String extendInfo = GsonHelper.toJson(info);
        final boolean isSuccess = info.isSuccess();
        // num is "1" once the failure retry has been used. For example, success on the first try
        // sends 0, while a failure reported after its retry, or a success on the retry, sends 1.
        final boolean r = !canRetryOnFailure;
        // Measured from construction, so it includes the 1500 ms background delay and any requeued
        // retry.
        final long duration = SystemClock.elapsedRealtime() - startTime;
        // 访问GidStatics, 触发其类初始化
        final LinkedHashMap<String, EventTracker> callbacks = GidStatics.gidCallbacks;

        if (Logger2.level <= 3) {
            Logger2.d("GidStatics",
                "auto ger r=" + r + ",reason=" + state + ",isSuccess=" + isSuccess + ",extraInfo=" +
                    extendInfo + ",closeGidExtendResult=" + GidStatics.closeGidExtendResult);
        }

        if (GidStatics.closeGidExtendResult) {
            return;
        }

        final StorageRecord.RecordField f1 = new StorageRecord.RecordField("num",
            r ? "1" : "0");
        final StorageRecord.RecordField f2 = new StorageRecord.RecordField("reason", "" + state);
        final StorageRecord.RecordField f3 = new StorageRecord.RecordField("status", isSuccess ?
            "1" : "0");
        final StorageRecord.RecordField f4 = new StorageRecord.RecordField("extend_info", "" + extendInfo);
        final StorageRecord.RecordField f5 = new StorageRecord.RecordField("duration", "" + duration);
        final StorageRecord record = new StorageRecord(2, 1, "gid_extend_result", 0L,
            0, f1, f2, f3,
            f4, f5);

        GidStatics.dispatch(record);

    }

    @Override
    public void run() {
        SdkConfig ctx = this.teemoContext;
        if (ctx == null) {
            Logger2.e("UGE", "ctx is null!");
        } else if (!ActivityLifecycleProxy.isForeground()) {
            if (this.canRetryInvisible) {
                Logger2.d("UGE", "not visible, retry 1");
                this.canRetryInvisible = false;
                // Re-posts this same instance, so its cleared flag and startTime carry over to the
                // second run.
                ImmediateTaskQueue.DEFAULT.postTaskDelayed((Runnable) this, 1500L);
            } else {
                latch.countDown();
            }

        } else {
            GidExtendResult result = GidExtender.extendGid(this.teemoContext);
            if (!result.isSuccess()) {
                if (this.canRetryOnFailure) {
                    Logger2.d("UGE", "not succ, retry 1");
                    this.canRetryOnFailure = false;
                    // Returns without reporting, so only the final outcome of the attempt reaches
                    // the trackers.
                    ImmediateTaskQueue.DEFAULT.postTask(this);
                    return;
                }

                reportResult(result);
                latch.countDown();
            } else {
                Logger2.d("UGE", "succ, get data");
                reportResult(result);
                // The result is reported before it is handed on, and the latch is released only
                // after handleResult returns.
                ImSessionHolder.handleResult(result, false);
                latch.countDown();
            }
        }
    }

    public GidExtendTask(@NonNull SdkConfig teemoContext) {
        this.canRetryOnFailure = true;
        this.canRetryInvisible = true;
        this.teemoContext = teemoContext;
        this.startTime = SystemClock.elapsedRealtime();
    }
}

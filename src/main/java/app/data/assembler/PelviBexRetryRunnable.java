/*
 * Runs a Callable that returns a boolean and, while it returns false, schedules it again after a
 * growing delay. UploadRecord holds the state shared across attempts: count is the number of
 * retries made, status is the retry limit, time is the delay step and lastTime is the current
 * delay. A retry is posted to the main handler as a CallableDispatchTask, which then runs a fresh
 * instance of this class on a background thread with the same record.
 */
package app.data.assembler;

import android.os.Handler;

import app.log2.Logger2;
import app.misc.util.ThreadUtils;
import app.tracking.log.TrackLogger;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Scheduled retry task for cloud controlled actions.
 */
public final class PelviBexRetryRunnable implements java.lang.Runnable {

    public final Callable callable;
    public final UploadRecord pelviBex;

    public PelviBexRetryRunnable(Callable callable, UploadRecord pelviBex) {
        this.callable = callable;
        this.pelviBex = pelviBex;
    }

    @Override
    public void run() {
        try {
            Callable callable = this.callable;
            UploadRecord pelviBex = this.pelviBex;
            Intrinsics.checkNotNullParameter(callable, "$callable");
            Intrinsics.checkNotNullParameter(pelviBex, "this$0");
            boolean action = (boolean) callable.call();
            // Stops on success or once count reaches status. For example, with status 3 and count
            // starting at 0, the callable runs at most four times.
            if (action || pelviBex.count >= pelviBex.status) {
                String msg = "exe end, r=" + action + " ac:" + pelviBex.count;
                if (3 >= TrackLogger.logLevel) {
                    Logger2.printDebug("[DataFinder]-", "DFPelviBex", msg);
                }
            } else {
                pelviBex.count++;
                // The delay grows by one step per retry. Starting from lastTime 0 with time 1000,
                // the waits are 1000, 2000 and then 3000 ms.
                pelviBex.lastTime += pelviBex.time;
                String msg2 = Intrinsics.stringPlus("execute retry, ac:", pelviBex.count);
                if (3 >= TrackLogger.logLevel) {
                    Logger2.printDebug("[DataFinder]-", "DFPelviBex", msg2);
                }
                Runnable poll = new CallableDispatchTask(pelviBex, callable);
                long delay = pelviBex.lastTime;
                Handler handler = ThreadUtils.mainHandler;
                Logger2.printVerbose("", "ThreadUtils", "runOnMainUI runnable = " + poll + " delay = " + delay);
                handler.postDelayed(poll, delay);
            }
        } catch (Throwable thrown) {
            // Any throwable propagates unwrapped, including the one raised when the cast to
            // boolean fails on a null or non-Boolean result, and no retry is scheduled.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions from the callable without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

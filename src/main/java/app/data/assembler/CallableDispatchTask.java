package app.data.assembler;

import app.misc.util.ThreadUtils;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the retry task for a callable on a background thread.
 */
public final class CallableDispatchTask implements Runnable {

    public final UploadRecord pelviBex;
    public final Callable callable;

    public CallableDispatchTask(UploadRecord pelviBexData, Callable callable) {
        this.pelviBex = pelviBexData;
        this.callable = callable;
    }

    @Override
    public void run() {
        UploadRecord pelviBex = this.pelviBex;
        Callable callable = this.callable;
        Intrinsics.checkNotNullParameter(pelviBex, "this$0");
        Intrinsics.checkNotNullParameter(callable, "$callable");
        Runnable p = new PelviBexRetryRunnable(callable, pelviBex);
        // Each retry gets a new PelviBexRetryRunnable sharing the same UploadRecord, so count
        // and lastTime carry across attempts.
        ThreadUtils.runOnBackground(p);
    }
}

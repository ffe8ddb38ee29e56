/*
 * Runs call() on the wrapped SoloHandler when executed. The handler sits in a public final field
 * and is null-checked before the call.
 */
package app.crash.collector;

import com.renvozo.library.datafinder.SoloHandler;

import kotlin.jvm.internal.Intrinsics;

public final class SoloTrackRetryTask implements Runnable {
    public final SoloHandler handler;

    public SoloTrackRetryTask(SoloHandler soloHandler) {
        this.handler = soloHandler;
    }

    @Override
    public final void run() {
        SoloHandler soloHandler = this.handler;
        Intrinsics.checkNotNullParameter(soloHandler, "$soloTrackHandler");
        soloHandler.call();
    }
}

/*
 * Wraps a SoloHandler and invokes its call() when run. If no handler was given, it fails at the
 * null check rather than inside call().
 */
package app.crash.collector;

import com.renvozo.library.datafinder.SoloHandler;

import kotlin.jvm.internal.Intrinsics;

public final class SoloTrackTask implements Runnable {
    public final SoloHandler handler;

    public SoloTrackTask(SoloHandler soloHandler) {
        this.handler = soloHandler;
    }

    @Override
    public final void run() {
        SoloHandler soloHandler = this.handler;
        Intrinsics.checkNotNullParameter(soloHandler, "$soloTrackHandler");
        soloHandler.call();
    }
}

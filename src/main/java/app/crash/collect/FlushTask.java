/*
 * Runnable that calls flush on the CrashCollector it was built with, so a flush can be handed to
 * anything that runs Runnables.
 */
package app.crash.collect;

import kotlin.jvm.internal.Intrinsics;

public final class FlushTask implements Runnable {

    public final CrashCollector owner;

    public FlushTask(CrashCollector crashCollector) {
        this.owner = crashCollector;
    }

    public final void run() {
        CrashCollector crashCollector = this.owner;
        // The owner is checked only when the task runs, so a null collector fails at that point
        // and not at construction.
        Intrinsics.checkNotNullParameter(crashCollector, "this$0");
        crashCollector.flush();
    }
}

/*
 * Owns one shared scheduled executor with a single core thread from a factory tagged "lw_memory",
 * so work submitted to it runs one task at a time. It also has static slots for two
 * ScheduledFuture handles.
 */
package memory.scheduler;

import c.v.g.e.b.util.BackgroundThread;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class MemoryScheduler {

    public static ScheduledFuture<?> reportFuture;
    public static ScheduledFuture<?> checkFuture;
    public static final MemoryScheduler INSTANCE = new MemoryScheduler();
    public static final ScheduledThreadPoolExecutor executor;

    static {
        BackgroundThread backgroundThread = BackgroundThread.INSTANCE;
        Intrinsics.checkNotNullParameter("lw_memory", "tag");
        executor = new ScheduledThreadPoolExecutor(1, new BackgroundThread.NamedThreadFactory("lw_memory"));
    }
}

/*
 * Provides one shared cached thread pool whose threads, created on demand and reused while idle,
 * lower themselves to Android background priority before running any task.
 */
package app.puff.cache;

import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorUtil {
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "-PuffExecutorUtil #" + threadNumber.getAndIncrement()) {
                @Override
                public void run() {
                    // Set inside run, so the priority applies to the new thread itself rather than
                    // to the thread that called newThread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
        }
    };

    public static final ExecutorService cachedExecutor = Executors.newCachedThreadPool(threadFactory);

}

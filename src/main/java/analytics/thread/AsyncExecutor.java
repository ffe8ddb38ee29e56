package analytics.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The analytics SDK's background executor for work that must not wait for the analytics thread
 * (switch changes, tracking of mode changes): one daemon thread, tasks run in order.
 */
public final class AsyncExecutor {
    public static final AsyncExecutor instance = new AsyncExecutor();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "Teemo-Async");
            thread.setDaemon(true);
            return thread;
        }
    });

    private AsyncExecutor() {
    }

    public void execute(@NonNull Runnable task) {
        executor.execute(task);
    }

    public void schedule(@NonNull Runnable task, long delayMs) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}

/*
 * Sends work either to the main thread or to one lazily created background pool that all callers
 * share. The pool keeps at most 3 threads and 20 queued tasks. Beyond that, its rejection policy
 * evicts the oldest queued task to make room, cancelling it if it supports cancellation.
 */
package app.misc.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.log2.Logger2;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Executor backgroundExecutor;

    public interface CancellableRunnable extends Runnable {
        void cancel();
    }

    // 队列满时丢弃最旧的任务，再执行新任务
    public static class DiscardOldestPolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // After shutdown, the new task is dropped without notice. Otherwise the head of the
            // queue is removed, cancelled when it is a CancellableRunnable, and the new task is
            // submitted again.
            if (!e.isShutdown()) {
                Runnable raw = e.getQueue().poll();
                if (raw instanceof CancellableRunnable) {
                    ((CancellableRunnable) raw).cancel();
                }
                Logger2.warn("ThreadUtils","oldest runnable out:" + raw );
                e.execute(r);
            }
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnBackground(@NonNull Runnable command) {
        synchronized (ThreadUtils.class) {
        // Creation happens under the class lock, so concurrent first calls build a single pool.
        // Core threads may time out, so after 10 idle seconds no threads remain.
        if (backgroundExecutor == null) {
            // 构造带各种参数的线程池
            backgroundExecutor = new ThreadPoolExecutor(
                    2,
                    3,
                    10,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(20),
                    new ThreadFactory() {
                        private final ThreadGroup group;
                        private final AtomicInteger threadNumber = new AtomicInteger(1);

                        {
                            SecurityManager s = System.getSecurityManager();
                            // Threads join the security manager's group when one is installed, and
                            // otherwise the creating thread's group.
                            group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
                        }

                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            // Names carry a counter starting at 1. Each thread is forced to be
                            // non-daemon and to run at normal priority, whatever the creating
                            // thread's settings.
                            Thread thread = new Thread(group, r, "temmo_background_single" +
                                    threadNumber.getAndIncrement(), 0);
                            if (thread.isDaemon()) {
                                thread.setDaemon(false);
                            }

                            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                                thread.setPriority(Thread.NORM_PRIORITY);
                            }
                            return thread;
                        }
                    },
                    new DiscardOldestPolicy()
            );
            ((ThreadPoolExecutor) backgroundExecutor).allowCoreThreadTimeOut(true);
        }
        }

        backgroundExecutor.execute(command);
    }

    public static void runOnMainThread(@NonNull Runnable command) {
        Logger2.debug("ThreadUtils","runOnMainUI runnable = " + command);
        // On the main thread, the command runs immediately and synchronously. From any other
        // thread it is posted and runs later, so callers cannot assume it has finished when this
        // returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(command);
        } else {
            command.run();
        }
    }
}

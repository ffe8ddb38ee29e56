/*
 * Runs submitted tasks on one shared thread pool that the first call to execute builds.
 * executeSafely wraps execute, so any throwable raised while submitting is logged at priority 6
 * and does not reach the caller. The pool keeps up to 3 core and 4 total threads and queues at
 * most 20 tasks. When the queue is full, it drops the oldest queued task to admit the new one.
 */
package app.concurrent;

import androidx.annotation.RestrictTo;

import c.v.g.e.b.logging.Logger2;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
    /**
     * Stays null until the first execute call builds the pool; a value assigned here before that
     * is used as is.
     */
    public static Executor mExecutor;

    public static final void executeSafely(Runnable runnable) {
        try {
            execute(runnable);
        } catch (Throwable error) {
            Logger2.log(6, "Coroutine", error, "error");
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final void execute(Runnable runnable) {
        // The class lock makes the null check and the pool creation one step, so concurrent first
        // callers build only one pool.
        synchronized (TaskExecutor.class) {
        if (mExecutor == null) {
            // Idle threads end after 10 seconds without work, core threads included once
            // allowCoreThreadTimeOut is set below.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 4, 10L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(20), new ThreadFactory() {
                public final ThreadGroup group;
                public final AtomicInteger threadNumber;

                {
                    SecurityManager securityManager = System.getSecurityManager();
                    ThreadGroup securityGroup;
                    if (securityManager == null) {
                        securityGroup = null;
                    } else {
                        securityGroup = securityManager.getThreadGroup();
                    }
                    // Falls back to the caller's thread group when there is no security manager or
                    // it gives no group.
                    group = securityGroup == null ? Thread.currentThread().getThreadGroup() : securityGroup;
                    threadNumber = new AtomicInteger(1);
                }

                @Override
                public Thread newThread(Runnable r) {
                    // A stack size of 0 asks for the platform default; thread numbers count up
                    // from 1 for each factory.
                    Thread thread = new Thread(group, r, "mtcia_tp_" + threadNumber.getAndIncrement(), 0L);
                    // New threads inherit daemon status from their creator, so it is cleared to
                    // keep pool threads non-daemon.
                    if (thread.isDaemon()) {
                        thread.setDaemon(false);
                    }
                    thread.setPriority(Thread.NORM_PRIORITY);
                    return thread;
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy());
            executor.allowCoreThreadTimeOut(true);
            mExecutor = executor;
        }
        }
        Executor executor = mExecutor;
        if (executor != null) {
            executor.execute(runnable);
        }
    }
}

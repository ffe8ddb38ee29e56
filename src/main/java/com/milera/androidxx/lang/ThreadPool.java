/*
 * Runs posted Runnables on a process-wide, lazily created pool of background-priority threads, and
 * counts how many are running at a time.
 */
package com.milera.androidxx.lang;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    public static ThreadPool getInstance() {
        return LazyInstance.get();
    }

    private ThreadPool() {}

    /**
     * Holder idiom: the JVM creates mInstance only when get() first loads this class, and does so
     * once even across threads.
     */
    private static final class LazyInstance {
        private static final ThreadPool mInstance = new ThreadPool();
        private static ThreadPool get() {
            return mInstance;
        }
    }


    private final AtomicInteger mCount = new AtomicInteger();

    /**
     * Core size 0 plus a SynchronousQueue means each post hands off to an idle thread or starts a
     * new one, with no backlog; idle threads end after 60 seconds.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    public void post(final Runnable runnable) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Incremented before the task and decremented in finally, so the count stays right
                // when the task throws.
                mCount.incrementAndGet();
                try {
                    // Name and priority are set on every run because pooled threads are reused
                    // between posts.
                    Thread thread = Thread.currentThread();
                    thread.setName("thread_pool");
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                } finally {
                    mCount.decrementAndGet();
                }
            }
        });
    }

}

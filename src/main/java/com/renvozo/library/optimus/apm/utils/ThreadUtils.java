/*
 * Runs background work on one shared ExecutorService that is created lazily. execute, submit and
 * removeTask all get it through getDefaultThreadPool, which builds a single-thread pool with named
 * threads on first use unless setThreadPool installed a caller's pool beforehand. Once a pool
 * exists, setThreadPool refuses to replace it, so a custom pool must be set before the first task.
 * Executor errors are logged through ApmLogger and become no-ops, false or null results.
 */
package com.renvozo.library.optimus.apm.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    private static final int THREAD_COUNT = 1;
    /**
     * Volatile so that the unlocked first check in getDefaultThreadPool sees a pool published by
     * another thread fully built.
     */
    private static volatile ExecutorService sThreadPoolExecutor = null;

    public static void execute(final Runnable r) {
        if (r != null) {
            ExecutorService p = getDefaultThreadPool();
            if (p != null) {
                try {
                    p.execute(r);
                } catch (Exception e) {
                    ApmLogger.e(e);
                }
            }
        }
    }

    /**
     * Double-checked locking on the class object, the same monitor that the static synchronized
     * setThreadPool holds, so the two cannot race to install a pool.
     */
    public static ExecutorService getDefaultThreadPool() {
        if (sThreadPoolExecutor == null) {
            synchronized (ThreadUtils.class) {
                if (sThreadPoolExecutor == null) {
                    ThreadPoolExecutor executor = newFixedThreadPool(THREAD_COUNT);
                    // min(availableProcessors, 1) is 1 on any device, matching the fixed pool's
                    // single thread.
                    executor.setCorePoolSize(Math.min(Runtime.getRuntime().availableProcessors(), THREAD_COUNT));
                    executor.setKeepAliveTime(60, TimeUnit.SECONDS);
                    // With core timeout allowed, the single thread exits after 60 idle seconds,
                    // and the factory creates a new one for the next task.
                    executor.allowCoreThreadTimeOut(true);
                    sThreadPoolExecutor = executor;
                }
            }
        }
        if (sThreadPoolExecutor == null) {
            ApmLogger.e("apm thread pool is null");
        }
        return sThreadPoolExecutor;
    }

    public static ThreadPoolExecutor newFixedThreadPool(int threadCount) {
        ThreadPoolExecutor tp = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
        RenameThreadFactory f = new RenameThreadFactory();
        tp.setThreadFactory(f);
        return tp;
    }

    /**
     * Returns true only while r is still waiting in the queue; a running or finished task cannot
     * be removed. Tasks given to submit are wrapped in a FutureTask, so passing the original
     * Runnable here does not find them.
     */
    public static boolean removeTask(final Runnable r) {
        if (r != null) {
            ExecutorService p = getDefaultThreadPool();
            if (p instanceof ThreadPoolExecutor) {
                try {
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) p;
                    boolean ret = executor.remove(r);
                    // purge additionally drops any queued Futures that were cancelled, freeing
                    // their queue slots.
                    executor.purge();
                    return ret;
                } catch (Exception e) {
                    ApmLogger.e(e);
                }
            }
        }
        return false;
    }

    /**
     * Set Thread Pool
     *
     * @param threadPool ExecutorService
     * @return true if set pool successfully; false if set error.
     */
    public static synchronized boolean setThreadPool(ExecutorService threadPool) {
        if (threadPool != null && sThreadPoolExecutor == null) {
            sThreadPoolExecutor = threadPool;
            return true;
        }
        return false;
    }

    /**
     * Returns null when r is null or the pool throws on submission; otherwise the Future can be
     * used to wait for or cancel the task.
     */
    public static Future<?> submit(final Runnable r) {
        if (r != null) {
            ExecutorService p = getDefaultThreadPool();
            if (p != null) {
                try {
                    return p.submit(r);
                } catch (Exception e) {
                    ApmLogger.e(e);
                }
            }
        }
        return null;
    }

    public static class RenameThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories. Each constructor increments it before any thread is made, so
         * the first factory reads 2.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public RenameThreadFactory() {
            poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            StringBuffer name = new StringBuffer();
            // The shared counter is read when each thread is created, not when the factory is
            // built, so after another factory is constructed this one's new threads carry the
            // newer number. A sole first factory names its threads "apm-2-thread-1",
            // "apm-2-thread-2" and so on.
            name.append("apm-").append(poolNumber.get());
            name.append("-thread-").append(threadNumber.getAndIncrement());
            Thread t = new Thread(r, name.toString());
            // Every thread is forced to be non-daemon with priority 4, one below
            // Thread.NORM_PRIORITY, whatever it inherited from the creating thread.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != 4) {
                t.setPriority(4);
            }
            return t;
        }
    }
}

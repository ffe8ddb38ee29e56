package com.milera.inkstone.thread;

import android.os.Handler;
import android.os.Looper;

import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.ProcessUtil;

/**
 * Posting to the UI thread and to the background pool, and checks of the current thread.
 */
public class Threads {

    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static boolean isUi() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void mustUi() {
        if (!isUi()) {
            throw new IllegalStateException("must run on ui thread, current " + Thread.currentThread().getName());
        }
    }

    public static void mustNotUi() {
        if (isUi()) {
            throw new IllegalStateException("must not run on ui thread");
        }
    }

    public static void mustMajorProcess() {
        if (!ProcessUtil.isMajorProcess()) {
            throw new IllegalStateException("must run in the major process, current " + ProcessUtil.getSimpleProcessName());
        }
    }

    /**
     * Always posts, even when called on the UI thread.
     */
    public static void postUi(Runnable runnable) {
        sUiHandler.post(runnable);
    }

    public static void postUi(Runnable runnable, long delayMillis) {
        sUiHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once on the UI thread, else posts to it.
     */
    public static void runOnUi(Runnable runnable) {
        if (isUi()) {
            runnable.run();
        } else {
            sUiHandler.post(runnable);
        }
    }

    public static void postBackground(Runnable runnable) {
        ThreadPool.getInstance().post(runnable);
    }

    /**
     * Waits for the work already queued on the UI looper, then runs on the background pool.
     */
    public static void postBackgroundAfterLooper(final Runnable runnable) {
        sUiHandler.post(new Runnable() {
            @Override
            public void run() {
                postBackground(runnable);
            }
        });
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

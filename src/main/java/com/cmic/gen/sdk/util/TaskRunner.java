/*
 * Runs callers' CrashSafeTask subclasses on a shared pool, sending anything doWork throws to that
 * task's own handler. The handler either prints the stack trace or records the throwable in the
 * callback's report and sends a failure result through AuthHelper; a task the pool refuses reaches
 * the same handler from execute on the caller's thread.
 */
package com.cmic.gen.sdk.util;

import android.content.Context;

import com.cmic.gen.sdk.AuthCallback;
import com.cmic.gen.sdk.auth.AuthHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskRunner {
    /**
     * Keeps no idle core threads, grows to 30 and drops threads idle for 60 seconds; the
     * SynchronousQueue holds nothing, so a 31st concurrent task is rejected at once instead of
     * waiting.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, 30, 60L, TimeUnit.SECONDS,
            new SynchronousQueue());

    // Task whose uncaught exceptions go to its own handler instead of killing the worker silently.
    public abstract static class CrashSafeTask implements Runnable {
        private final Thread.UncaughtExceptionHandler handler;

        public CrashSafeTask() {
            this.handler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    throwable.printStackTrace();
                }
            };
        }

        public CrashSafeTask(final Context context, final AuthCallback authCallback) {
            this.handler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    // Record the error and report a generic failure to the caller
                    authCallback.getReport().exceptions.add(throwable);
                    AuthHelper.getInstance(context).callBackResult("200025", "\u53d1\u751f\u672a\u77e5\u9519\u8bef", authCallback, null);
                }
            };
        }

        public static Thread.UncaughtExceptionHandler getHandler(CrashSafeTask crashSafeTask) {
            return crashSafeTask.handler;
        }

        public abstract void doWork();

        @Override
        public void run() {
            // If doWork throws, the exception leaves run, the worker thread ends and the handler
            // set here receives it; the reset below runs only after a normal return, so a reused
            // worker does not keep this handler.
            Thread.currentThread().setUncaughtExceptionHandler(this.handler);
            doWork();
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }

    public static void execute(CrashSafeTask crashSafeTask) {
        try {
            EXECUTOR.execute(crashSafeTask);
        } catch (Exception e) {
            // Rejected tasks are reported through the task's own handler
            CrashSafeTask.getHandler(crashSafeTask).uncaughtException(Thread.currentThread(), e);
        }
    }
}

/*
 * Runs repeating tasks with a fixed delay between runs. add posts a wrapper on a dedicated
 * background HandlerThread, and when the delay expires the wrapper hands the task to the main
 * looper or to the ThreadPool. After each run the task is added again with the same delay and
 * thread choice, for as long as it is still available and its onLoop returns true. The background
 * looper only keeps time; the task body never runs on it.
 */
package com.milera.androidxx.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.lang.WeakAvailable;
import com.milera.androidxx.util.LooperUtil;

public class LooperManager {

    private static final String TAG = LooperManager.class.getSimpleName();

    public static LooperManager getInstance() {
        return LazyInstance.get();
    }

    private final HandlerThread mHandlerThread;
    private final Handler mHandlerBackground;
    private final Handler mHandlerUi;

    /**
     * The thread is started before getLooper, which waits until the thread's looper exists. Both
     * handlers are built once here and shared by every task.
     */
    private LooperManager() {
        mHandlerThread = new HandlerThread(("axx_looper"));
        mHandlerThread.start();
        LooperUtil.flushStackLocalLeaks(mHandlerThread.getLooper());
        mHandlerBackground = new Handler(mHandlerThread.getLooper());
        mHandlerUi = new Handler(Looper.getMainLooper());
    }

    /**
     * The wait is counted from each call to add, so the next delay starts only when a run ends.
     * With delayMillis 1000 and an onLoop that takes 200 ms, runs start roughly 1200 ms apart,
     * plus any queueing on the target thread.
     */
    public void add(LooperTask looperTask, long delayMillis, boolean isUi) {
        final Task task = new Task(looperTask, delayMillis, isUi);
        mHandlerBackground.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (task.mRunOnUi) {
                    mHandlerUi.post(task);
                } else {
                    ThreadPool.getInstance().post(task);
                }
            }
        }, delayMillis);
    }

    public interface LooperTask {
        boolean onLoop(); // 返回值：true，如果还需要运行；false，如果不再需要运行
    }

    /**
     * A fresh Task is built for every scheduling. It keeps the looper task through a WeakAvailable
     * and asks it for availability before each run.
     */
    private class Task implements Runnable, Available {

        private final WeakAvailable mLooperTaskAvailable;
        private final long mDelay;
        private final boolean mRunOnUi; // UI线程或者后台线程

        private Task(LooperTask looperTask, long delay, boolean isUi) {
            mLooperTaskAvailable = new WeakAvailable(looperTask);

            mDelay = delay;
            mRunOnUi = isUi;
        }

        @Override
        public boolean isAvailable() {
            return mLooperTaskAvailable.isAvailable();
        }

        @Override
        public void run() {
            // Asserts that the task is running on the kind of thread it was queued for, before the
            // task is touched.
            if (mRunOnUi) {
                Threads.mustUi();
            } else {
                Threads.mustNotUi();
            }

            LooperTask looperTask = (LooperTask)mLooperTaskAvailable.getObject();
            // isAvailable is checked before onLoop, so a task that is no longer available is
            // neither run nor rescheduled, and a false from onLoop ends the loop.
            if (isAvailable() && looperTask.onLoop()) {
                LooperManager.this.add(looperTask, mDelay, mRunOnUi);
            }
        }
    }

    private static final class LazyInstance {
        private static final LooperManager mInstance = new LooperManager();

        private static LooperManager get() {
            return mInstance;
        }
    }

    /**
     * Base class for enqueued tasks. The default onLoop returns false, so an instance runs once
     * unless a subclass returns true; isAvailable returns true unless overridden.
     */
    public static class SimpleLooperTask implements LooperTask, Available {

        public final void enqueueOnUi(long delayMillis) {
            LooperManager.getInstance().add(this, delayMillis, true);
        }

        public final void enqueueOnThread(long delayMillis) {
            LooperManager.getInstance().add(this, delayMillis, false);
        }

        @Override
        public boolean onLoop() {
            return false;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}

/*
 * Presents one TaskQueue whose work lands on a background JobThread, even for calls made before
 * that thread has a looper. Calls first go to a PendingTaskQueue that only records them. Once the
 * thread's looper is prepared, activateDelegate builds a HandlerTaskQueue, lets the pending queue
 * replay its backlog into it and swaps the delegate. Subclasses decide through isContextReady when
 * that swap may happen, and until it returns true activation retries every 100 ms.
 */
package app.base;

import android.os.HandlerThread;
import android.os.MessageQueue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.log2.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTaskQueue implements TaskQueue {
    /**
     * Replaced by activateDelegate, and every read of it goes through a method synchronized on
     * this queue, so a post cannot slip in between the takeover and the swap.
     */
    public TaskQueue delegate = new PendingTaskQueue();
    public final JobThread jobThread;

    public AbstractTaskQueue(@Nullable JobThread jobThread) {
        if (jobThread == null) {
            jobThread = new JobThread("MTA_DEFAULT_JOB");
        }
        this.jobThread = jobThread;
        JobThread.ReadyListener readyListener = new JobThread.ReadyListener() {
            @Override
            public void onThreadReady(HandlerThread thread) {
                AbstractTaskQueue.this.activateDelegate();
            }
        };
        // Checking ready and registering under the thread's own lock means the listener either
        // runs now or is already in the list when onLooperPrepared reads it, so activation is
        // never missed.
        synchronized (jobThread.lock) {
            if (jobThread.ready) {
                readyListener.onThreadReady(jobThread);
            } else {
                List<JobThread.ReadyListener> list = jobThread.listeners;
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (!list.contains(readyListener)) {
                    list.add(readyListener);
                }
                jobThread.listeners = list;
            }
        }
        // Called unconditionally, so a thread passed in must not have been started yet.
        jobThread.start();
    }

    @WorkerThread
    public synchronized void activateDelegate() {
        HandlerTaskQueue handlerTaskQueue = new HandlerTaskQueue();
        // Until the context is ready, the retry is posted to the calling thread's queue while the
        // pending delegate keeps collecting tasks, and each attempt builds a fresh
        // HandlerTaskQueue.
        if (!isContextReady()) {
            Logger2.warn("MTA-Thread", "Context is not ready, wait for start...");
            handlerTaskQueue.postTaskDelayed(new Runnable() {
                @Override
                public void run() {
                    AbstractTaskQueue.this.activateDelegate();
                }
            }, 100);
            return;
        }
        TaskQueue taskQueue = this.delegate;
        if (taskQueue instanceof TakeoverCapable) {
            ((TakeoverCapable) taskQueue).takeOver(handlerTaskQueue);
        }
        this.delegate = handlerTaskQueue;
    }

    @Override
    public synchronized void removeTask(@NonNull Runnable task) {
        this.delegate.removeTask(task);
    }

    public abstract boolean isContextReady();

    @Override
    public synchronized void postTask(@NonNull Runnable task) {
        this.delegate.postTask(task);
    }

    @Override
    public synchronized void addIdleHandler2(MessageQueue.IdleHandler idleHandler) {
        this.delegate.addIdleHandler2(idleHandler);
    }

    @Override
    public synchronized void postTaskDelayed(@NonNull Runnable task, long delayMs) {
        this.delegate.postTaskDelayed(task, delayMs);
    }
}

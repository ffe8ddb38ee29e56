package com.milera.inkstone.thread;

import java.util.LinkedList;

/**
 * Runs queued tasks on the background pool, at most maxCount of them at the same time, in the
 * order they were enqueued.
 */
public class TaskQueue {

    private final Object mLock = new Object();
    private final LinkedList<Runnable> mWaiting = new LinkedList<>();
    private int mMaxCount;
    private int mRunningCount;

    public TaskQueue(int maxCount) {
        setMaxCount(maxCount);
    }

    public void setMaxCount(int maxCount) {
        if (maxCount < 1) {
            throw new IllegalArgumentException("max count must be at least 1, " + maxCount);
        }
        synchronized (mLock) {
            mMaxCount = maxCount;
        }
        schedule();
    }

    public void enqueue(Runnable runnable) {
        synchronized (mLock) {
            mWaiting.add(runnable);
        }
        schedule();
    }

    /**
     * Drops the tasks still waiting, so that only what is enqueued next runs after the running
     * ones.
     */
    public void skipQueue() {
        synchronized (mLock) {
            mWaiting.clear();
        }
    }

    public int getWaitCount() {
        synchronized (mLock) {
            return mWaiting.size();
        }
    }

    public int getRunningCount() {
        synchronized (mLock) {
            return mRunningCount;
        }
    }

    public void printDetail(StringBuilder sb) {
        synchronized (mLock) {
            sb.append("max:").append(mMaxCount)
                    .append(", running:").append(mRunningCount)
                    .append(", waiting:").append(mWaiting.size());
        }
    }

    private void schedule() {
        while (true) {
            final Runnable next;
            synchronized (mLock) {
                if (mRunningCount >= mMaxCount || mWaiting.isEmpty()) {
                    return;
                }
                next = mWaiting.removeFirst();
                mRunningCount++;
            }
            Threads.postBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        next.run();
                    } finally {
                        synchronized (mLock) {
                            mRunningCount--;
                        }
                        schedule();
                    }
                }
            });
        }
    }
}

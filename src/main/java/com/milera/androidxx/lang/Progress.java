package com.milera.androidxx.lang;

/**
 * Progress of a transfer: bytes done of a total. Subclasses hear each change in onUpdate.
 */
public class Progress {

    private long mTotal;
    private long mCurrent;

    public Progress() {
    }

    public Progress(long total, long current) {
        mTotal = total;
        mCurrent = current;
    }

    /**
     * Sets the current value on a progress that may be null.
     */
    public static void set(Progress progress, long current) {
        if (progress != null) {
            progress.set(current);
        }
    }

    public void set(long current) {
        mCurrent = current;
        onUpdate();
    }

    public void setTotal(long total) {
        mTotal = total;
    }

    public long getTotal() {
        return mTotal;
    }

    public long getCurrent() {
        return mCurrent;
    }

    /**
     * 0..100; 0 while the total is unknown.
     */
    public int getPercent() {
        if (mTotal <= 0) {
            return 0;
        }
        long percent = mCurrent * 100 / mTotal;
        return (int) Math.max(0, Math.min(100, percent));
    }

    protected void onUpdate() {
    }
}

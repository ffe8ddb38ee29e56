package com.milera.inkstone.lang;

/**
 * An abort signal that aborts once abort() is called.
 */
public class SimpleAbortSignal implements AbortSignal {

    private volatile boolean mAbort;

    public void abort() {
        mAbort = true;
    }

    @Override
    public boolean isAbort() {
        return mAbort;
    }

    /** The same as {@link #abort()}. */
    public void setAbort() {
        abort();
    }
}

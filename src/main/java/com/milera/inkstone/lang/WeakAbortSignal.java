package com.milera.inkstone.lang;

import com.milera.inkstone.util.AbortUtil;

import java.lang.ref.WeakReference;

/**
 * Aborts once the object it was made from is gone or itself aborted (a finished activity, a
 * detached fragment, another signal).
 */
public class WeakAbortSignal implements AbortSignal {

    private final WeakReference<Object> mObject;
    private volatile boolean mAbort;

    public WeakAbortSignal(Object object) {
        mObject = new WeakReference<>(object);
    }

    public Object getObject() {
        return mObject.get();
    }

    @Override
    public boolean isAbort() {
        return mAbort || AbortUtil.isAbort(mObject.get());
    }

    /** Aborts now, whatever the object. */
    public void setAbort() {
        mAbort = true;
    }
}

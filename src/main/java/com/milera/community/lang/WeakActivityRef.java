/*
 * Holds an activity weakly and treats it as gone once it is collected, finishing or closed.
 * isAbort reports abort exactly when getActivity returns null.
 */
package com.milera.community.lang;

import android.app.Activity;

import com.milera.inkstone.lang.AbortSignal;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class WeakActivityRef implements Closeable, AbortSignal {

    private WeakReference<Activity> mActivityRef;

    public WeakActivityRef(Activity activity) {
        super();
        mActivityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        Activity activity = mActivityRef != null? mActivityRef.get() : null;
        // A finishing activity is reported as absent, the same as one that has been collected.
        if (activity != null && activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    @Override
    public void close() throws IOException {
        // Dropping the reference makes getActivity return null and isAbort return true from then
        // on.
        mActivityRef = null;
    }

    @Override
    public boolean isAbort() {
        return getActivity() == null;
    }
}

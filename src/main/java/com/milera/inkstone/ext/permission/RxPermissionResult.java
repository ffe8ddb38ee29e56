package com.milera.inkstone.ext.permission;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import android.content.pm.PackageManager;

/**
 * The state of a set of permissions for an activity; create() reads the state again (after the
 * user answered a prompt, for example).
 */
public class RxPermissionResult {

    private final ActivityRef mActivityRef;
    private final boolean mAllGranted;

    RxPermissionResult(@NonNull ActivityRef activityRef) {
        mActivityRef = activityRef;
        FragmentActivity activity = activityRef.get();
        boolean granted = activity != null;
        if (activity != null) {
            for (String permission : activityRef.getPermissions()) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        mAllGranted = granted;
    }

    public boolean isAllGranted() {
        return mAllGranted;
    }

    public ActivityRef getActivityRef() {
        return mActivityRef;
    }

    /** A new result, read now. */
    public RxPermissionResult create() {
        return new RxPermissionResult(mActivityRef);
    }
}

package com.milera.inkstone.ext.permission;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * A weak reference to an activity together with the permissions asked for it; get() answers
 * null once the activity is gone or finishing.
 */
public class ActivityRef {

    private final WeakReference<FragmentActivity> mActivity;
    private final String[] mPermissions;

    private ActivityRef(FragmentActivity activity, String[] permissions) {
        mActivity = new WeakReference<>(activity);
        mPermissions = permissions == null ? new String[0] : permissions.clone();
    }

    public static ActivityRef create(FragmentActivity activity, String[] permissions) {
        return new ActivityRef(activity, permissions);
    }

    public FragmentActivity get() {
        FragmentActivity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public String[] getPermissions() {
        return mPermissions.clone();
    }
}

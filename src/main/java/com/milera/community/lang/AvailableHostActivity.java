package com.milera.community.lang;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.milera.androidxx.lang.Available;

/**
 * The activity hosting a fragment, only while both are usable (attached, not finishing, and
 * available when they say so); null otherwise.
 */
public class AvailableHostActivity {

    private AvailableHostActivity() {
    }

    public static Activity get(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return null;
        }
        if (fragment instanceof Available && !((Available) fragment).isAvailable()) {
            return null;
        }
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (activity instanceof Available && !((Available) activity).isAvailable()) {
            return null;
        }
        return activity;
    }
}

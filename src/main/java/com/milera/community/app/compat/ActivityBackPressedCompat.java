package com.milera.community.app.compat;

import android.app.Activity;

/**
 * Sends a back press to an activity from a view or dialog that has no key event of its own (the
 * activity's back stack then closes the topmost layer first).
 */
public class ActivityBackPressedCompat {

    private ActivityBackPressedCompat() {
    }

    public static void call(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.onBackPressed();
    }
}

/*
 * Guards actions that need a session. Both overloads return false when SessionManager reports a
 * session. Otherwise they return true and, when a usable activity is available, launch
 * SessionActivity from it.
 */
package com.milera.community.lang;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.milera.community.manager.SessionManager;
import com.milera.community.module.session.SessionActivity;

import timber.log.Timber;

public class SessionFilter {

    public static boolean filter(Fragment fragment) {
        if (SessionManager.getInstance().hasSession()) {
            return false;
        } else {
            // A null fragment, or one whose getActivity is null because it is detached, cannot
            // start anything, so the call logs and still returns true.
            if (fragment == null) {
                Timber.e("fragment is null");
                return true;
            }
            Activity activity = fragment.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return true;
            }
            activity.startActivity(SessionActivity.startIntent(activity));
        }
        return true;
    }

    public static boolean filter(Activity activity) {
        if (SessionManager.getInstance().hasSession()) {
            return false;
        } else {
            if (activity == null) {
                Timber.e("activity is null");
                return true;
            } else if (activity.isFinishing()) {
                Timber.e("activity is finishing");
                return true;
            } else {
                activity.startActivity(SessionActivity.startIntent(activity));
                return true;
            }
        }
    }
}

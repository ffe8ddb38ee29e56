package com.okandroid.boot.lang;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.okandroid.boot.app.OKAndroidActivity;

/**
 * A click listener that passes a click on only while its activity is resumed, so a tap that
 * arrives while the screen is leaving does nothing.
 */
public abstract class ResumedViewClickListener implements View.OnClickListener {

    private final OKAndroidActivity mActivity;
    private final Fragment mFragment;

    public ResumedViewClickListener(OKAndroidActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    /** As the activity's form, for a fragment: the click passes while the fragment is resumed. */
    public ResumedViewClickListener(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean resumed = mFragment != null ? mFragment.isResumed() : mActivity != null && mActivity.isAppCompatResumed();
        if (resumed) {
            onClick(v, this);
        }
    }

    public abstract void onClick(View v, ResumedViewClickListener listener);
}

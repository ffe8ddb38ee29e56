package com.okandroid.boot.app;

import com.milera.base.app.BaseActivity;

/**
 * Activity base of the older MVP screens (OKAndroid): it tells whether it is resumed, which the
 * click listeners of its views ({@link com.okandroid.boot.lang.ResumedViewClickListener}) ask.
 */
public abstract class OKAndroidActivity extends BaseActivity {

    /** True between onResume and onPause, as the lifecycle reports it. */
    public boolean isAppCompatResumed() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }
}

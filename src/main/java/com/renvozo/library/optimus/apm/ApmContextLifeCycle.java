/*
 * Counts started activities. When a stop brings the count to zero, it treats the app as
 * backgrounded and, on a worker thread, asks Apm to check its active cache if an Apm context
 * exists. ApmConstants.initGlobal registers it, and switchToBackground() runs the same check at
 * once on the caller's thread.
 */
package com.renvozo.library.optimus.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity的生命周期Callback
 *
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ApmContextLifeCycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Incremented on start and decremented on stop, across all activities.
     */
    private final AtomicInteger mCurrentActivityCount = new AtomicInteger(0);

    private void onAppBackground() {
        if (Apm.getContext() != null) {
            ApmLogger.d(">>>>>>>>>>>>> enter not judge!");
            Apm.checkApmActiveCache();
            return;
        }

        ApmLogger.d("onAppBackground not effect !");
    }

    private void switchToBackground(final boolean immediate) {
        if (immediate) {
            onAppBackground();
        } else {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    onAppBackground();
                }
            });
        }
    }

    public void switchToBackground() {
        switchToBackground(true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        mCurrentActivityCount.incrementAndGet();
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Resetting to 0 keeps the count from going negative when more stops arrive than starts,
        // for example for activities started before registration.
        if (mCurrentActivityCount.decrementAndGet() <= 0) {
            mCurrentActivityCount.set(0);
            switchToBackground(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}

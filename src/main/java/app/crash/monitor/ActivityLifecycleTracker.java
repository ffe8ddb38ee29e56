package app.crash.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps an ActivityStack up to date from the Application's Activity callbacks. */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final ActivityStack stack;

    public ActivityLifecycleTracker(ActivityStack stack) {
        this.stack = stack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.activities.addFirst(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stack.startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stack.startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stack.activities.remove(activity);
    }
}

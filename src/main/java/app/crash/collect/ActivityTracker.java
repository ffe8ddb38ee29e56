/*
 * Lifecycle callbacks that log each activity event into ActivityRecorder's history and keep its
 * foreground flag and current activity up to date. A started count tracks how many activities are
 * visible: the first start sets foreground and the last stop clears it. Neither happens across a
 * configuration change, where the stopped activity is recreated. onActivityResumed stores a weak
 * reference to the activity and blanks the default name, so currentActivityName reports the real
 * class.
 */
package app.crash.collect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public int startedCount;
    public boolean changingConfigurations;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityRecorder.recordEvent(ActivityRecorder.instance, activity, "onCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityRecorder.recordEvent(ActivityRecorder.instance, activity, "onStarted");
        // Foreground is set only on the step from zero to one started activity, and only when the
        // previous stop was not part of a configuration change.
        int i = startedCount + 1;

        startedCount = i;
        if (i == 1 && !changingConfigurations) {
            ActivityRecorder.foreground = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityRecorder.recordEvent(ActivityRecorder.instance, activity, "onResumed");
        ActivityRecorder.currentActivity = new WeakReference<>(activity);
        ActivityRecorder.defaultActivityName = "";
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityRecorder.recordEvent(ActivityRecorder.instance, activity, "onPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityRecorder.recordEvent(ActivityRecorder.instance, activity, "onStopped");
        // Read before the count drops, so the zero check below knows whether this stop is a
        // recreate such as a rotation. The value also stays set for the next onActivityStarted.
        this.changingConfigurations = activity.isChangingConfigurations();
        int i = startedCount - 1;

        startedCount = i;
        if (i == 0 && !changingConfigurations) {
            ActivityRecorder.foreground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
        ActivityRecorder.recordEvent(ActivityRecorder.instance, activity, "onSaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ActivityRecorder.recordEvent(ActivityRecorder.instance, activity, "onDestroyed");
    }
}

/*
 * Immutable event wrapping an Activity, which the constructor checks for null before storing.
 */
package account.events.types;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityEvent {
    public final Activity activity;

    public ActivityEvent(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }
}

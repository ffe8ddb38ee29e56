/*
 * Process-wide static record of activity state, written by lifecycle callbacks: a weak reference
 * to the current activity, a foreground flag, a fallback name and a timestamped event history.
 * recordEvent appends one line per event, made of the formatted time, the canonical class name and
 * the event name, and dumpHistory joins those lines, each ending in a newline. The history is a
 * copy-on-write list, so dumpHistory iterates a snapshot while callbacks keep adding to it.
 */
package app.crash.collect;

import android.app.Activity;

import app.crash.collector.CrashUtilsKt;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityRecorder {

    public static final ActivityRecorder instance = new ActivityRecorder();
    /**
     * Held weakly, so the recorder does not keep a finished activity alive; it starts empty.
     */
    public static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    public static boolean foreground;
    /**
     * Reported while no activity is held; it becomes an empty string once any activity resumes.
     */
    public static String defaultActivityName = "startApp";
    public static CopyOnWriteArrayList<String> activityHistory = new CopyOnWriteArrayList<>();

    /**
     * Falls back to defaultActivityName when the reference is empty or collected, and to "unknown"
     * when the class has no canonical name, as with anonymous or local classes.
     */
    public final String currentActivityName() {
        Activity activity = currentActivity.get();
        String activityName = "unknown";
        if (activity == null) {
            activityName = defaultActivityName;
        } else {
            Class<?> activityClass = activity.getClass();
            if (activityClass != null) {
                String clsName = activityClass.getCanonicalName();
                if (clsName != null) {
                    activityName = clsName;
                }
            }
        }
        return activityName;
    }

    public final String dumpHistory() {
        StringBuilder sb = new StringBuilder();
        for (String entry : activityHistory) {
            sb.append(entry + "\n");
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
        return result;
    }

    public static final void recordEvent(ActivityRecorder activityRecorder, Activity activity, String event) {
        long nowMillis = System.currentTimeMillis();
        String timeStr = CrashUtilsKt.formatTime(nowMillis);
        String name = activity.getClass().getCanonicalName();
        activityHistory.add(timeStr + " " + name + " " + event);
    }
}

/*
 * Tracks the first activity starting and the last one stopping, and tells listeners whether the
 * gap lasted long enough. When the last activity stops, checkTask is posted to the background
 * worker handler after delaySeconds; if it runs, it sets pendingRecord. On the next first start,
 * each listener gets onRecordChanged with the main-process flag if pendingRecord is set; otherwise
 * the pending task is removed. The flag is then cleared. The very first start is ignored, and the
 * per-activity callbacks are forwarded to AppUtils3.
 */
package app.lifecycle3;

import android.app.Activity;
import android.os.Bundle;

import app.misc.util.AppUtils3;
import c.v.g.e.b.util.AppState;
import c.v.g.e.b.util.BackgroundThread;
import c.v.g.e.b.util.ProcessUtils;

import java.util.Iterator;
import java.util.LinkedList;

public final class ActivityWatcher implements ActivityLifecycleTracker.Listener {
    public static final ActivityWatcher INSTANCE = new ActivityWatcher();
    public static final LinkedList<Listener> listeners = new LinkedList<>();
    public static final LinkedList<Listener> pendingListeners = new LinkedList<>();
    public static int delaySeconds;
    /**
     * This is the same object that sets pendingRecord when run, so one removeCallbacks call on it
     * cancels the pending check.
     */
    public static final Runnable checkTask = PendingEnabler.INSTANCE;
    public static boolean resumed;
    public static boolean pendingRecord;
    /**
     * Stays true until the first onFirstActivityStarted call, which only clears it, so the initial
     * launch neither notifies nor cancels.
     */
    public static boolean skipFirst = true;

    public interface Listener {
        void onRecordChanged(boolean mainProcess);

        void onStateChanged(boolean mainProcess);
    }

    @Override // app.lifecycle3.ActivityLifecycleTracker.Listener
    public void onFirstActivityStarted() {
        if (skipFirst) {
            skipFirst = false;
            return;
        }
        boolean isMainProcess = ProcessUtils.isMainProcess(AppState.application);
        // Notify once the delayed task has fired in the background, otherwise cancel it
        Iterator<Listener> it = listeners.iterator();
        // removeCallbacks runs once per listener when pendingRecord is false; with an empty
        // listener list the pending task is not removed here.
        while (it.hasNext()) {
            Listener listener = it.next();
            if (pendingRecord) {
                listener.onRecordChanged(isMainProcess);
            } else {
                BackgroundThread.workerHandler.removeCallbacks(checkTask);
            }
        }
        // Cleared after every first start, so each stretch with no started activity is reported at
        // most once.
        pendingRecord = false;
    }

    @Override // app.lifecycle3.ActivityLifecycleTracker.Listener
    public void onLastActivityStopped() {
        // delaySeconds defaults to 0, so unless it is set the flag is raised as soon as the worker
        // handler runs the task; the multiplication is done in long.
        BackgroundThread.workerHandler.postDelayed(checkTask, ((long) delaySeconds) * 1000);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppUtils3.onActivityCreated(this, activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppUtils3.onActivityDestroyed(this, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppUtils3.onActivityPaused(this, activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppUtils3.onActivityResumed(this, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        AppUtils3.onActivitySaveInstanceState(this, activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppUtils3.onActivityStarted(this, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppUtils3.onActivityStopped(this, activity);
    }
}

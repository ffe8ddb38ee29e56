/*
 * Tracks activity tasks and sessions so that the end of the app's run can be recorded. onTaskEnd
 * removes a task from the active set. When the last tracked task ends, it stores an app_end event
 * and, if an inactive session still has an id, inserts a new session row. It then schedules a
 * SessionStopTask after the configured session time. The stop task and SessionFlushTask share
 * sessionState and lock on it. Session rows go through EventStore, and end-of-session notices go
 * out as local broadcasts.
 */
package app.report.launch;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.context.TeemoContext;
import app.db.DatabaseUtilsKt;
import app.event.EventBuilder;
import sdk.identifier.EventInfo;
import app.misc.util.JsonWrapper;
import app.activity.ConfigProvider;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Collect the app's run state and export applog if is necessary.
 */
public class AppAnalyzer {

    public final AtomicBoolean firstLaunch = new AtomicBoolean(true);
    public final AtomicBoolean foregroundFlag = new AtomicBoolean(true);
    public final AtomicBoolean launchFlag = new AtomicBoolean(true);
    public final AtomicBoolean stopFlag = new AtomicBoolean(true);
    public final AtomicBoolean pausedFlag = new AtomicBoolean(false);

    public SoftReference<ActivityTaskParam> cachedTask;
    /**
     * activeCount goes down only when a hash code is actually removed from activeTaskIds, so
     * repeated or unknown task ends leave it unchanged.
     */
    public AtomicInteger activeCount = new AtomicInteger(0);
    public final Set<Integer> activeTaskIds = new HashSet<>(8);

    /**
     * Also the monitor object that onTaskEnd, SessionStopTask and SessionFlushTask lock on before
     * touching session fields.
     */
    public final SessionState sessionState = new SessionState();
    public final EventStore eventStore = new EventStore();
    public final AnalyzerContract defaults = new DefaultAnalyzerConfig();

    public int resultCode = 0;
    public String sessionId = null;

    public ContentValues launchValues = null;
    public ContentValues stopValues = null;

    public static class SessionState {
        /**
         * Holds the row id returned by EventStore.insertSessionValue, not a clock time. It is 0
         * without a context and -1 when the insert fails.
         */
        public long startTime;
        public String sessionId;
        public boolean active;
    }

    /**
     * Returns resultCode: 0 until some call has dropped the count of tracked tasks to zero, and 1
     * from then on, since nothing shown resets it. An untracked hash code leaves currentCount at
     * -1 and skips all end handling.
     */
    public int onTaskEnd(ActivityTaskParam taskParam) {

        int currentCount = -1;
        if (activeTaskIds.contains(taskParam.hashCode)) {
            activeTaskIds.remove(taskParam.hashCode);
            currentCount = this.activeCount.decrementAndGet();
        }

        // True only when this call dropped the count of a tracked task to zero, so app_end is
        // stored once.
        if (currentCount == 0) {
            cachedTask = null;
            // reset stop monitor
            stopFlag.getAndSet(false);
            // clean session
            this.sessionId = null;

            final DefaultAnalyzerConfig defaults = (DefaultAnalyzerConfig) this.defaults;
            final long interval = taskParam.time;
            final ContentValues stopValues = this.stopValues;
            // build the "app_end" event
            EventBuilder eventBuilder = new EventBuilder();
            EventInfo.Data eventData = eventBuilder.data;
            eventData.eventId = "app_end";
            // Duration is the task's end time minus the configured start time. For example, time
            // 5000 with startTime 1000 gives 4000.
            eventData.duration = interval - defaults.startTime;
            eventData.time = interval;
            eventData.type = 1;
            eventData.source = 1;
            eventBuilder.addParams(stopValues);
            eventBuilder.paramKeys.add("end_type");
            eventBuilder.data.putParam("end_type", "0");
            EventInfo eventInfo = eventBuilder.build();
            TeemoContext teemoContext = TeemoContext.getInstance();
            Context appContext;
            long result;
            // Without a context or app context the event is not stored and result is forced to -1,
            // which is then logged as a failure.
            if (teemoContext != null && (appContext = teemoContext.appContext) != null) {
                result = DatabaseUtilsKt.storeEvent(appContext, eventInfo);
            } else {
                result = -1L;
            }
            // Both value sets are cleared whether or not the store succeeded, so a failed app_end
            // cannot be retried with its parameters.
            this.stopValues = null;
            launchValues = null;
            if (result <= 0) {
                TeemoLog.error("AppAnalyzerImpl", "Failed store launch stop:" + result);
            }

            synchronized (sessionState) {
                final SessionState sessionState = this.sessionState;
                // A new session row is inserted only when the state is inactive yet still holds an
                // id. An empty id just logs a warning.
                if (!sessionState.active) {
                    if (TextUtils.isEmpty(sessionState.sessionId)) {
                        TeemoLog.warn("AppAnalyzerImpl", "current session is already empty!");
                    } else {
                        TeemoContext currentContext = TeemoContext.getInstance();
                        if (currentContext != null) {
                            // session_time is in seconds and defaults to (int)(10000 / 1000.0F) =
                            // 10, giving 10 × 1000 = 10000 ms of delay.
                            final int millis = ((JsonWrapper) ((ConfigProvider) currentContext.switcherStore).getParams())
                                    .getInt("session_time", (int) (10000 / 1000.0F)) * 1000;
                            this.sessionState.startTime = eventStore.insertSessionValue("");
                            final SessionState currentState = this.sessionState;
                            currentState.active = true;
                            long startTime = currentState.startTime;
                            if (startTime > 0) {
                                // A row id of 0 or -1 means the insert did not run or failed. In
                                // that case no stop task is scheduled and the session stays marked
                                // active.
                                SessionStopTask sessionStopTask = new SessionStopTask(startTime, currentState.sessionId);
                                pendingStop.set(sessionStopTask);
                                AnalyticsThread.INSTANCE.postTaskDelayed(sessionStopTask, millis);
                                TeemoLog.debug("AppAnalyzerImpl", "Stop Session delay:" + millis);
                            } else {
                                TeemoLog.error("AppAnalyzerImpl", "Stop Session failed:" + this.sessionState.sessionId);
                            }
                        }
                    }
                }
            }

            resultCode = 1;
        }
        return resultCode;
    }

    /**
     * Holds the stop task most recently scheduled by onTaskEnd. The task clears it to null as soon
     * as it starts running.
     */
    public final AtomicReference<SessionStopTask> pendingStop = new AtomicReference<>();

    public class SessionStopTask implements Runnable {

        public String sessionId;

        public SessionStopTask(long startTime, String sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Ends the session only if the state still holds the same id this task captured.
         * TextUtils.equals also matches when both ids are null. On a match it deactivates the
         * state, clears the id, inserts a fresh session row and broadcasts the session end with
         * the new row id and the old id.
         */
        @Override
        public void run() {
            pendingStop.set(null);
            synchronized (AppAnalyzer.this.sessionState) {
                final String currentId = AppAnalyzer.this.sessionState.sessionId;
                // reset session when cache is equal
                if (TextUtils.equals(sessionId, currentId)) {
                    final SessionState sessionState = AppAnalyzer.this.sessionState;
                    sessionState.active = false;
                    sessionState.sessionId = null;
                    sessionState.startTime = eventStore.insertSessionValue("");
                    sendSessionBroadcast("com.renvozo.library.analytics.ACTION_SESSION_END",
                            AppAnalyzer.this.sessionState.startTime, currentId);
                }
            }
        }
    }

    /**
     * Does nothing when no context singleton exists. Otherwise it sends the intent only within the
     * app through LocalBroadcastManager.
     */
    public final void sendSessionBroadcast(String action, long sessionRowId, String sessionId) {
        TeemoContext teemoContext = TeemoContext.getInstance();
        if (teemoContext == null) {
            return;
        }
        Intent sessionIntent = new Intent(action);
        sessionIntent.putExtra("EXTRA_SESSION_ID", sessionId);
        sessionIntent.putExtra("EXTRA_SESSION_ROW_ID", sessionRowId);
        LocalBroadcastManager.getInstance(teemoContext.appContext).sendBroadcast(sessionIntent);
    }

}

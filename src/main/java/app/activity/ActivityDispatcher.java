/*
 * Moves activity lifecycle actions off the caller's thread. dispatch wraps the page in a
 * DispatchTask and posts it to the analytics thread. When it runs, the task calls the page and
 * session trackers from TeemoContext. Enter and insert notify the page tracker first and the
 * session tracker second; exit and delete use the reverse order.
 */
package app.activity;

import app.observer.TimedValue;
import app.context.TeemoContext;
import analytics.log.TeemoLog;
import analytics.params.QueryBuilder;
import analytics.thread.AnalyticsThread;

public final class ActivityDispatcher {

    /**
     * The TimedValue is created in the constructor, that is, on the thread that calls dispatch,
     * not later when the task runs.
     */
    public class DispatchTask implements Runnable {
        public TimedValue<QueryBuilder> pageRef;
        public int action;

        public DispatchTask(QueryBuilder page, int action) {
            pageRef = new TimedValue<>(page);
            this.action = action;
        }

        @Override
        public void run() {
            // Action codes: 1 created, 2 started, 3 stopped, 4 destroyed, matching what
            // ActivityLifecycleObserver sends. Any other code is only logged.
            if (action == 1) {
                dispatchActivityPreCreate(pageRef);
            } else if (action == 2) {
                dispatchActivityPreStart(pageRef);
            } else if (action == 3) {
                dispatchActivityPreStop(pageRef);
            } else if (action == 4) {
                dispatchActivityPreDestroy(pageRef);
            } else {
                TeemoLog.warn("ActivityAsyncDispatcher", "What are you want todo?");
            }
        }
    }

    public void dispatch(QueryBuilder p, int action) {
        DispatchTask t = new DispatchTask(p, action);
        // The tracker calls happen after dispatch returns, in the analytics thread's queue order.
        AnalyticsThread.INSTANCE.postTask(t);
    }

    private void dispatchActivityPreStart(TimedValue<QueryBuilder> pageRef) {
        TeemoContext teemoContext = TeemoContext.getInstance();
        teemoContext.pageTracker.onEnter(pageRef);
        teemoContext.sessionTracker.onEnter(pageRef);
    }

    /**
     * Session exit runs before page exit, the mirror of the order used in
     * dispatchActivityPreStart.
     */
    private void dispatchActivityPreStop(TimedValue<QueryBuilder> pageRef) {
        TeemoContext teemoContext = TeemoContext.getInstance();
        teemoContext.sessionTracker.onExit(pageRef);
        teemoContext.pageTracker.onExit(pageRef);
    }

    private void dispatchActivityPreCreate(TimedValue<QueryBuilder> pageRef) {
        TeemoContext teemoContext = TeemoContext.getInstance();
        teemoContext.pageTracker.onInsert(pageRef);
        teemoContext.sessionTracker.onInsert(pageRef);
    }

    private void dispatchActivityPreDestroy(TimedValue<QueryBuilder> pageRef) {
        TeemoContext teemoContext = TeemoContext.getInstance();
        teemoContext.sessionTracker.onDelete(pageRef);
        teemoContext.pageTracker.onDelete(pageRef);
    }
}

package app.settings.params;

import analytics.core.AnalyticsClient;
import analytics.core.AnalyticsFacade;
import analytics.event.EventAgent;
import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;
import app.observer.IntCallback;
import app.observer.ObserverList;
import app.observer.record.StorageRecord;

/**
 * The SDK's own events (gid failures, errors, retries): stored like the app's events by the
 * analytics client, on the analytics thread; the injected listeners are told the event type of
 * each stored event.
 */
public class EventTracker implements analytics.core.protocol.api.EventTracker {
    public ObserverList<IntCallback> listeners;

    @Override
    public void inject(ObserverList<IntCallback> observerList) {
        listeners = observerList;
    }

    @Override
    public void track(final StorageRecord record) {
        AnalyticsThread.INSTANCE.postTask(new Runnable() {
            @Override
            public void run() {
                store(record);
            }
        });
    }

    @Override
    public void trackSyncIfSameThread(StorageRecord record) {
        if (Thread.currentThread() == AnalyticsThread.INSTANCE.jobThread) {
            store(record);
        } else {
            track(record);
        }
    }

    public void store(StorageRecord record) {
        EventAgent agent = AnalyticsFacade.getAgent();
        if (!(agent instanceof AnalyticsClient)) {
            TeemoLog.warn("EventTracker", "no analytics client for " + record.name);
            return;
        }
        if (((AnalyticsClient) agent).storeEvent(record) > 0) {
            ObserverList<IntCallback> current = listeners;
            if (current != null && current.size() > 0) {
                current.getProxy().onResult(record.id);
            }
        }
    }
}

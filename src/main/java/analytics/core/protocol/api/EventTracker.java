package analytics.core.protocol.api;

import app.observer.IntCallback;
import app.observer.ObserverInjector;
import app.observer.record.StorageRecord;

/** Takes events to store: on its own thread, or at once when the caller is on that thread. */
public interface EventTracker extends ObserverInjector<IntCallback> {
    void track(StorageRecord record);

    void trackSyncIfSameThread(StorageRecord record);
}

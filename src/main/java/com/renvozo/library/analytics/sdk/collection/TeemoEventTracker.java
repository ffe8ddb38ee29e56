/*
 * Narrows the EventTracker contract, redeclaring its injection and tracking methods and adding a
 * trackSyncIfSameThread overload that also takes a long duration.
 */
package com.renvozo.library.analytics.sdk.collection;

import androidx.annotation.Keep;

import analytics.core.protocol.api.EventTracker;
import app.observer.ObserverList;
import app.observer.record.StorageRecord;

@Keep
public interface TeemoEventTracker extends EventTracker {

    @Override
    void inject(ObserverList dataSources);

    @Override
    void track(StorageRecord strategy);

    @Override
    void trackSyncIfSameThread(StorageRecord strategy);

    void trackSyncIfSameThread(StorageRecord strategy, long duration);
}

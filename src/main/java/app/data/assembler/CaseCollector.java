/*
 * Records tracked events into the local store on a dedicated worker thread. track wraps each
 * record in a CollectTask, which stamps it through TimedValue, and posts it to FinderThread.
 * trackSyncIfSameThread runs the task inline when the caller is already on that thread. Each task
 * checks the app context and applies the cloud sampling rules. It then packs the non-empty fields
 * into a JSON string, inserts an EventInfo through StoreManager, seeds a per-type count in
 * CaseCounter and notifies the injected observer list.
 */
package app.data.assembler;

import android.app.Application;
import android.text.TextUtils;

import analytics.core.protocol.api.EventTracker;
import app.log2.Logger2;
import app.misc.util.JsonWrapper;
import app.observer.IntCallback;
import app.observer.ObserverInjector;
import app.observer.ObserverList;
import app.observer.TimedValue;
import app.observer.record.StorageRecord;
import app.tracking.log.TrackLogger;
import com.renvozo.library.datafinder.cloud.InternalCloudController;
import sdk.identifier.EventInfo;

import java.util.HashSet;

import org.json.JSONObject;

public final class CaseCollector implements EventTracker, ObserverInjector<IntCallback> {
    public ObserverList<IntCallback> sink;

    @Override
    public void trackSyncIfSameThread(StorageRecord eventParam) {
        // On the job thread the task runs at once, so the insert finishes before this call
        // returns; from any other thread it is queued just as track does.
        if (Thread.currentThread() == FinderThread.INSTANCE.jobThread) {
            new CollectTask(eventParam).run();
        } else {
            track(eventParam);
        }
    }

    @Override
    public void inject(ObserverList<IntCallback> observerList) {
        // Observers set here get the result code after a successful insert; until this is called
        // sink is null and no notification is sent.
        this.sink = observerList;
    }

    @Override
    public void track(StorageRecord eventParam) {
        FinderThread.INSTANCE.postTask(new CollectTask(eventParam));
    }

    /**
     * Wrapping the record in a TimedValue in the constructor takes its wall and elapsed times when
     * tracking is requested, not when the queued task later runs.
     */
    public final class CollectTask implements Runnable {
        public TimedValue<StorageRecord> holder;
        public CollectTask(StorageRecord param) {
            holder = new TimedValue<>(param);
        }

        @Override
        public void run() {
            Application context = DataFinderContext.appContext;
            // Without an application context the store cannot be reached, so the event is dropped.
            if (context == null) {
                if (6 >= TrackLogger.logLevel) {
                    Logger2.printError("[DataFinder]-", "CaseCollector", "fatal error, context not init!");
                }
                return;
            }
            final StorageRecord atomEventParam = holder.value;
            if (atomEventParam == null) {
                if (6 >= TrackLogger.logLevel) {
                    Logger2.printError("[DataFinder]-", "CaseCollector", "fatal error, pa null");
                }
                return;
            }

            InternalCloudController instance = InternalCloudController.INSTANCE;
            String mName = atomEventParam.name;
            int type = atomEventParam.type;
            boolean discard;
            // An event is kept when the cloud flag is enabled or its type has no sampling entry.
            // Otherwise a non-null id set for the type discards the names it lists. A null entry
            // falls back to the blocked set, which keeps only the names listed there and discards
            // every event when that set is absent too.
            if (InternalCloudController.enabled || !InternalCloudController.eventSampleIds.containsKey(type)) {
                discard = false;
            } else {
                HashSet<String> eventIds = InternalCloudController.eventSampleIds.get(type);
                if (eventIds == null) {
                    HashSet<String> blockIds = InternalCloudController.blockedEventIds.get(type);
                    discard = blockIds == null ? true : !blockIds.contains(mName);
                } else {
                    discard = eventIds.contains(mName);
                }
            }
            if (discard) {
                String message = "discard " + atomEventParam.name + '!';
                if (3 >= TrackLogger.logLevel) {
                    Logger2.printDebug("[DataFinder]-", "CaseCollector", message);
                }
                return;
            }

            String mEventName = atomEventParam.name;
            long mWallTime = holder.wallTime;
            int mFlags = atomEventParam.id;
            int mType = atomEventParam.type;
            long mSequence = atomEventParam.timestamp;
            String mNumbers = null;
            String mStrings = null;

            JsonWrapper obj = null;
            StorageRecord.RecordField[] mKeyValues = atomEventParam.fields;
            if (mKeyValues != null && mKeyValues.length != 0) {
                for (StorageRecord.RecordField keyValue : mKeyValues) {
                    // Null entries and fields with an empty key or value are skipped; the JSON
                    // object is created lazily, so a record with no usable field stores a null
                    // payload.
                    if (keyValue == null || TextUtils.isEmpty(keyValue.key) || TextUtils.isEmpty(keyValue.value)) {
                        continue;
                    }

                    String key = keyValue.key;
                    String value = keyValue.value;
                    if (obj == null) {
                        obj = new JsonWrapper(new JSONObject());
                    }
                    obj.putString(key, value);
                }
            }

            // write to db
            long ret = 0;
            try {
                // Since mStrings is null at this point, the payload is the fields JSON when
                // present and null otherwise.
                EventInfo info = new EventInfo(
                                                mEventName, mFlags, mType, mWallTime, mSequence,
                                                0,             0,     TextUtils.isEmpty(mStrings) && obj != null ? obj.getJson().toString() : mStrings,
                                                mNumbers);
                try {
                    ret = StoreManager.insertEvent(context, StoreManager.toContentValues(info));
                } catch (Exception e) {
                    String error = e.toString();
                    if (6 >= TrackLogger.logLevel) {
                        Logger2.printError("[DataFinder]-", "DataFinderStoreManager", error);
                    }
                    // A failed insert is marked as -1 so that the count update and the observer
                    // notification below are skipped.
                    ret = -1;
                }
                // update count
                if (ret > 0) {
                    CaseCounter counter = CaseCounter.instance;
                    int mEventType = atomEventParam.type;
                    long uploadTime = holder.elapsedTime;
                    String mTypeKey = String.valueOf(mEventType);
                    // Only when the stored count for the type is missing, zero or below is 500
                    // written under the type key and the store persisted; for type 7 with no
                    // entry, key "7" becomes 500.
                    if (((JsonWrapper) CaseCounter.store).getInt(mTypeKey, 0) <= 0) {
                        ((JsonWrapper) CaseCounter.store).putInt(mTypeKey, 500);
                        CaseCounter.flush();
                    }
                }
                String infoText = info.toString();
                if (3 >= TrackLogger.logLevel) {
                    Logger2.printDebug("[DataFinder]-", "CaseCollector", String.format("event added: %s, ret=%d", infoText, ret));
                }
            } catch (Throwable t) {
                String error = String.valueOf(t);
                if (6 >= TrackLogger.logLevel) {
                    Logger2.printError("[DataFinder]-", "CaseCollector", error);
                }
            }

            ObserverList<IntCallback> ui = sink;
            if (ret > 0 && ui != null && ui.size() > 0) {
                    // When bit 0 of the record flags is set, observers get result code 103;
                    // otherwise they get 0.
                    ui.getProxy().onResult((atomEventParam.flags & 0x0000_0001) == 0x0000_0001 ? 103 : 0);
            }
        }
    }
}

/*
 * Holds per-type event counts in a shared JSON object and persists it as a string under
 * EVENT_COUNT. CollectTask changes store first and then calls flush.
 */
package app.data.assembler;

import androidx.annotation.WorkerThread;

import app.log2.Logger2;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import app.tracking.log.TrackLogger;

import org.json.JSONObject;

@WorkerThread
public final class CaseCounter {
    public static JsonData store = new JsonWrapper(new JSONObject());
    public static final CaseCounter instance = null;

    public static final void flush(){
        // Before DataFinderContext is initialized nothing is written, and the in-memory store
        // keeps its changes.
        if (!DataFinderContext.INSTANCE.isInitialized()) {
            if (6 >= Logger2.level) {
                Logger2.printError("[DataFinder]-", "CaseCounter", "flush failure!");
            }
            return;
        }

        StorageManager2 manager2 = DataFinderContext.config;
        if (manager2 == null) {
            return;
        }

        // The whole object is serialized and replaces the value stored earlier under this key.
        manager2.put( StorageKey.EVENT_COUNT, store.toString());
    }
}

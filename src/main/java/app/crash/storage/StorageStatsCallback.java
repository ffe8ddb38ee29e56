package app.crash.storage;

import java.util.HashMap;

/**
 * Receives the app's storage sizes in bytes, or the reason they could not be read.
 */
public interface StorageStatsCallback {
    void onSuccess(long appBytes, long dataBytes, long cacheBytes, HashMap<String, Long> map);

    void onFailure(Throwable e);
}

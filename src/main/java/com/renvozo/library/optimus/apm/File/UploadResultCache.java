/*
 * Keeps at most 20 upload results keyed by file path, with every access synchronized so callbacks
 * on different threads can share it.
 */
package com.renvozo.library.optimus.apm.File;

import java.util.LinkedHashMap;
import java.util.Map;

public class UploadResultCache {

    private static final int MAX_CACHE_SIZE = 20;
    /**
     * The map keeps insertion order, so adding a 21st key evicts the entry inserted first.
     */
    private LinkedHashMap<String, String> mResultCache = new LinkedHashMap<String, String>(MAX_CACHE_SIZE){
        @Override
        public boolean removeEldestEntry(Map.Entry entry) {
            return size() > MAX_CACHE_SIZE;
        }
    };

    public synchronized String get(String key) {
        return mResultCache.get(key);
    }

    public synchronized void save(String key, String value) {
        // 加缓存
        mResultCache.put(key, value);
    }

    public synchronized void clear() {
        mResultCache.clear();
    }
}

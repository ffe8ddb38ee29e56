package app.cache.file;

import android.content.Context;

/**
 * 缓存 Key Value 存储
 */
public interface KeyValueStore<K, V> {

    V get(Context context, String key);

    void put(Context context, K key, V value);
}

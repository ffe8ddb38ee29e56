package com.milera.inkstone.lang;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Dictionary data with an index: transform builds a key to item map from the data, rebuilt
 * whenever the data changes.
 */
public abstract class AssetsCacheDataKeyHelper<T, K, V> extends AssetsCacheDataHelper<T> {

    private T mIndexedData;
    private Map<K, V> mIndex;

    public AssetsCacheDataKeyHelper(String cacheKey, String assetsPath, Type type) {
        super(cacheKey, assetsPath, type);
    }

    public abstract Map<K, V> transform(T data);

    /**
     * The item for the key, or defValue.
     */
    public synchronized V query(K key, V defValue) {
        T data = getData();
        if (mIndex == null || mIndexedData != data) {
            mIndex = transform(data);
            mIndexedData = data;
        }
        if (mIndex == null) {
            return defValue;
        }
        V value = mIndex.get(key);
        return value != null ? value : defValue;
    }
}

package com.milera.inkstone.lang;

import com.google.gson.Gson;
import com.milera.androidxx.data.StorageManager;

import java.lang.reflect.Type;

/**
 * One object kept in memory and stored as JSON under a key in the settings store, so it
 * survives restarts.
 */
public class CacheDataHelper<T> {

    protected final String mCacheKey;
    protected final Type mType;
    protected final Gson mGson = new Gson();

    private T mData;
    private boolean mLoaded;

    public CacheDataHelper(String cacheKey, Type type) {
        mCacheKey = cacheKey;
        mType = type;
    }

    /**
     * The data in memory, read from the store on first use (null when nothing is stored).
     */
    public synchronized T getData() {
        if (!mLoaded) {
            mData = readStored();
            mLoaded = true;
        }
        return mData;
    }

    /**
     * Replaces the data in memory and in the store (null removes it).
     */
    public synchronized void setData(T data) {
        mData = data;
        mLoaded = true;
        saveOnly(data);
    }

    /**
     * Writes the data to the store without replacing the one in memory.
     */
    public synchronized void saveOnly(T data) {
        StorageManager.getInstance().setSettings(mCacheKey, data == null ? null : mGson.toJson(data, mType));
    }

    protected T readStored() {
        String json = StorageManager.getInstance().getSettings(mCacheKey);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return mGson.fromJson(json, mType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.milera.inkstone.lang;

import com.milera.androidxx.util.AssetsUtil;
import com.milera.inkstone.thread.Threads;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;

/**
 * Dictionary data: what the server sent last (stored), else the copy shipped in the assets.
 * A sync task fetches a newer copy in the background.
 */
public class AssetsCacheDataHelper<T> extends CacheDataHelper<T> {

    protected final String mAssetsPath;

    public AssetsCacheDataHelper(String cacheKey, String assetsPath, Type type) {
        super(cacheKey, type);
        mAssetsPath = assetsPath;
    }

    @Override
    protected T readStored() {
        T data = super.readStored();
        if (data == null) {
            data = readAssets();
        }
        return data;
    }

    private T readAssets() {
        try {
            String json = AssetsUtil.readAllAsString(mAssetsPath, null, null);
            return mGson.fromJson(json, mType);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the task on the background pool; a non-null result becomes the data. Failures are
     * only printed.
     */
    public void runSyncTask(final Callable<T> task) {
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    T data = task.call();
                    if (data != null) {
                        setData(data);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Keeps the object-category dictionary as one lazily built instance, backed by an
 * AssetsCacheDataKeyHelper configured with a cache key, an assets JSON path and the Gson type of a
 * category list. The helper's transform indexes every top-level category and each of its direct
 * children by id, so query works across both levels. After the helper is assigned, the constructor
 * starts syncWithServer, whose task fetches the list from getObjectCategories.
 */
package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ObjectCategoryManager {
    private static final String TAG = "ObjectCategoryManager";

    private static final String CACHE_KEY = "dictionary_object_category";
    private static final String ASSETS_PATH = "zcool/dictionary/object_category.json";

    private final AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory> mDataHelper;

    private static class InstanceHolder {
        /**
         * The holder defers construction, and therefore the first sync, until getInstance first
         * reads this field; the JVM runs that initialization once.
         */
        private static final ObjectCategoryManager sInstance = new ObjectCategoryManager();
    }

    private static boolean sInit;
    public static ObjectCategoryManager getInstance() {
        ObjectCategoryManager instance = InstanceHolder.sInstance;
        // This only records that getInstance has been called at least once.
        sInit = true;
        return instance;
    }
    public static boolean isInit() {
        return sInit;
    }

    private ObjectCategoryManager() {
        Log.v(TAG, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedObjectCategory>>(){}.getType()
        ) {
            // A null list passes through as null, and an empty list becomes an empty map. Because
            // a parent is mapped before its children, an id that repeats anywhere later in the
            // walk replaces the earlier mapping. Levels below direct children are not added.
            @Override
            public Map<Integer, TrustedObjectCategory> transform(List<TrustedObjectCategory> data) {
                if (data == null) {
                    return null;
                } else {
                    Map<Integer, TrustedObjectCategory> map = new HashMap<>();
                    for (TrustedObjectCategory item : data) {
                        map.put(item.id, item);
                        if (item.children != null) {
                            for (TrustedObjectCategory itemChild : item.children) {
                                map.put(itemChild.id, itemChild);
                            }
                        }
                    }
                    return map;
                }
            }
        };
        syncWithServer();
    }

    @NonNull
    public List<TrustedObjectCategory> getData() {
        return mDataHelper.getData();
    }

    public TrustedObjectCategory query(int id) {
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defValue) {
        TrustedObjectCategory item = query(id);
        // If a category exists but its name is null, the result is null rather than defValue.
        return item != null ? item.name : defValue;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedObjectCategory>>() {
            @Override
            public List<TrustedObjectCategory> call() throws Exception {
                // The task's thread blocks here until the request completes; a failed request
                // throws out of call.
                TrustedResponse<List<TrustedObjectCategory>> response = ApiManager.getInstance().getApi().getObjectCategories().blockingGet();
                // Only code 0 returns the server's list; any other code returns null.
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

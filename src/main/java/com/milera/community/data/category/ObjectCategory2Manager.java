/*
 * Holds an object-category dictionary as a single lazily created instance, backed by an
 * AssetsCacheDataKeyHelper given a cache key, an assets JSON path and the Gson list type. Its
 * transform flattens the category tree one level deep, so query can resolve both top-level
 * categories and their direct children by id. Construction assigns the helper first and then calls
 * syncWithServer. That method hands the helper a task that fetches the list from
 * getObjectCategories2.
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

public class ObjectCategory2Manager {
    private static final String TAG = "ObjectCategory2Manager";

    private static final String CACHE_KEY = "dictionary_object_category2";
    private static final String ASSETS_PATH = "zcool/dictionary/object_category2.json";

    private final AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory> mDataHelper;

    private static class InstanceHolder {
        /**
         * Class initialization of this holder runs the constructor once, the first time
         * getInstance touches it.
         */
        private static final ObjectCategory2Manager sInstance = new ObjectCategory2Manager();
    }

    private static boolean sInit;
    public static ObjectCategory2Manager getInstance() {
        ObjectCategory2Manager instance = InstanceHolder.sInstance;
        // This stays true once any caller has obtained the instance; it says nothing about whether
        // the data has arrived.
        sInit = true;
        return instance;
    }
    public static boolean isInit() {
        return sInit;
    }

    private ObjectCategory2Manager() {
        Log.v(TAG, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedObjectCategory>>(){}.getType()
        ) {
            // Each parent is put before its own children, and later puts overwrite earlier ones.
            // For example, parent 1 with child 5 followed by a top-level 5 leaves that top-level
            // category under key 5. Only direct children are indexed; grandchildren are not
            // walked.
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
        // defValue applies only when the id is absent; a found category with a null name returns
        // null.
        return item != null ? item.name : defValue;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedObjectCategory>>() {
            @Override
            public List<TrustedObjectCategory> call() throws Exception {
                // blockingGet waits on the task's thread for the request and rethrows its failure
                // from call.
                TrustedResponse<List<TrustedObjectCategory>> response = ApiManager.getInstance().getApi().getObjectCategories2().blockingGet();
                // A response code other than 0 makes the task return null instead of new data.
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

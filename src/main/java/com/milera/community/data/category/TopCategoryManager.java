/*
 * Keeps the top-category dictionary in one lazily created instance, loaded by an
 * AssetsCacheDataKeyHelper from a cache key, an assets JSON path and the Gson type of a category
 * list. transform builds the id map behind query and queryName. getData hands out a copy of the
 * helper's list. The constructor assigns the helper and then calls syncWithServer, whose task
 * requests the list from getTopCategories.
 */
package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TopCategoryManager {
    private static final String TAG = "TopCategoryManager";

    private static final String CACHE_KEY = "dictionary_top_category";
    private static final String ASSETS_PATH = "zcool/dictionary/top_category.json";

    private final AssetsCacheDataKeyHelper<List<TrustedTopCategory>, Integer, TrustedTopCategory> mDataHelper;

    private static class InstanceHolder {
        /**
         * Class initialization of this holder creates the instance, and triggers its first sync,
         * once, on the first call to getInstance.
         */
        private static final TopCategoryManager sInstance = new TopCategoryManager();
    }

    private static boolean sInit;
    public static TopCategoryManager getInstance() {
        TopCategoryManager instance = InstanceHolder.sInstance;
        // This becomes true on the first call to getInstance and says nothing about whether data
        // has loaded.
        sInit = true;
        return instance;
    }
    public static boolean isInit() {
        return sInit;
    }

    private TopCategoryManager() {
        Log.v(TAG, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedTopCategory>, Integer, TrustedTopCategory>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedTopCategory>>(){}.getType()
        ) {
            // A null list yields null and an empty list an empty map. Null elements are logged and
            // skipped, and a repeated id keeps the later element.
            @Override
            public Map<Integer, TrustedTopCategory> transform(List<TrustedTopCategory> data) {
                if (data == null) {
                    return null;
                } else {
                    Map<Integer, TrustedTopCategory> map = new HashMap<>();
                    for (TrustedTopCategory item : data) {
                        if (item != null) {
                            map.put(item.id, item);
                        } else {
                            Log.e(TAG, "error null trusted top category item");
                        }
                    }
                    return map;
                }
            }
        };
        syncWithServer();
    }

    @NonNull
    public List<TrustedTopCategory> getData() {
        // Each call returns a new ArrayList, so callers can sort or edit it without changing the
        // helper's list. The category objects inside are shared, not copied.
        return new ArrayList<>(mDataHelper.getData());
    }

    public TrustedTopCategory query(int id) {
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defValue) {
        TrustedTopCategory item = query(id);
        // A found category with a null name gives null; defValue is used only when the id is not
        // mapped.
        return item != null ? item.name : defValue;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedTopCategory>>() {
            @Override
            public List<TrustedTopCategory> call() throws Exception {
                // blockingGet blocks the task's thread and throws out of call if the request
                // fails.
                TrustedResponse<List<TrustedTopCategory>> response = ApiManager.getInstance().getApi().getTopCategories().blockingGet();
                // Only code 0 supplies new data; any other code makes the task return null.
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

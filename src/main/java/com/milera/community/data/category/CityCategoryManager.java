/*
 * Serves the city category tree and looks up any node by id through an AssetsCacheDataKeyHelper
 * seeded from a bundled asset file. The transform override flattens the tree into a single id map
 * that covers every descendant, so query can find a child as well as a top-level entry. The
 * constructor starts a server sync at once, whose Callable returns the fetched list on code 0 and
 * null otherwise.
 */
package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CityCategoryManager {
    private static final String CACHE_KEY = "dictionary_city_category_20180117";

    private static final String ASSETS_PATH = "zcool/dictionary/city_category_20180117.json";

    private static final String TAG = "CityCategoryManager";

    public static CityCategoryManager getInstance() {
        CityCategoryManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    private static boolean sInit;

    public static boolean isInit() {
        return sInit;
    }

    private final AssetsCacheDataKeyHelper<List<TrustedCityCategory>, Integer, TrustedCityCategory> mDataHelper;

    private CityCategoryManager() {
        Log.v(TAG, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedCityCategory>, Integer, TrustedCityCategory>(CACHE_KEY, ASSETS_PATH, new TypeToken<List<TrustedCityCategory>>() {
        }.getType()) {
            @Override
            public Map<Integer, TrustedCityCategory> transform(List<TrustedCityCategory> data) {
                Map<Integer, TrustedCityCategory> map;
                if (data == null) {
                    // A null list yields a null map, not an empty one.
                    map = null;
                } else {
                    map = new HashMap<>();
                    for (TrustedCityCategory item : data) {
                        // Each top-level item, null ones included, goes through appendItem, which
                        // recurses into its children.
                        appendItem(item, map);
                    }
                }
                return map;
            }

            // Depth-first, with the parent stored before its children. Example: item 1 with
            // children 11 and 12 yields keys 1, 11 and 12, and query(11) returns the child. Null
            // items and null child lists are skipped without a log, and a repeated id keeps the
            // node visited last.
            private void appendItem(TrustedCityCategory item, Map<Integer, TrustedCityCategory> map) {
                if (item != null) {
                    map.put(item.id, item);
                    if (item.children != null) {
                        for (TrustedCityCategory itemChild : item.children) {
                            appendItem(itemChild, map);
                        }
                    }
                }
            }
        };
        syncWithServer();
    }

    @NonNull
    public List<TrustedCityCategory> getData() {
        // Unlike ArticleCategoryManager, the result is passed on without being copied into a new
        // list here.
        return mDataHelper.getData();
    }

    public TrustedCityCategory query(int id) {
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defVal) {
        TrustedCityCategory target = query(id);
        // defVal is used only for an unknown id; a found node with a null name returns null.
        return target != null ? target.name : defVal;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedCityCategory>>() {
            @Override
            public List<TrustedCityCategory> call() throws Exception {
                TrustedResponse<List<TrustedCityCategory>> data = ApiManager.getInstance()
                        .getApi()
                        .getCityCategories()
                        .blockingGet();
                // A non-zero code returns null; exceptions from blockingGet leave call and reach
                // the helper.
                if (data.code == 0) {
                    return data.data;
                } else {
                    return null;
                }
            }
        });
    }

    private static class InstanceHolder {
        private static final CityCategoryManager sInstance = new CityCategoryManager();
    }
}

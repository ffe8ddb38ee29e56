/*
 * Serves the city category dictionary through an AssetsCacheDataKeyHelper, built from a cache key,
 * a bundled assets JSON path and the Gson list type. Its transform flattens the category tree into
 * an id-to-item map, and query looks items up in that map. Creating the provider starts a server
 * sync at once, and syncWithServer can be called again later. queryName wraps query with a
 * fallback name.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class CityCategoryServiceProvider {

    private static final String CACHE_KEY = "dictionary_city_category_20180117";
    private static final String ASSETS_PATH = "zcool/dictionary/city_category_20180117.json";

    private static final Singleton<CityCategoryServiceProvider> sInstance = new Singleton<CityCategoryServiceProvider>() {
        @Override
        protected CityCategoryServiceProvider create() {
            return new CityCategoryServiceProvider();
        }
    };

    static CityCategoryServiceProvider getInstance() {
        return sInstance.get();
    }

    private final AssetsCacheDataKeyHelper<List<TrustedCityCategory>, Integer, TrustedCityCategory> mDataHelper;

    private CityCategoryServiceProvider() {
        Timber.v("init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedCityCategory>, Integer, TrustedCityCategory>(CACHE_KEY, ASSETS_PATH,
                new TypeToken<List<TrustedCityCategory>>() {
                }.getType()) {
            @Override
            public Map<Integer, TrustedCityCategory> transform(List<TrustedCityCategory> data) {
                if (data == null) {
                    // A null list produces a null map, not an empty one.
                    return null;
                }

                HashMap<Integer, TrustedCityCategory> result = new HashMap<>();
                for (TrustedCityCategory item : data) {
                    appendItem(item, result);
                }
                return result;
            }

            // Walks the tree depth-first and puts each parent before its children, so a child with
            // the same id as its parent replaces it. For example, root 1 with children 11 and 12
            // gives the keys 1, 11 and 12. Null items and null children lists are skipped.
            private void appendItem(TrustedCityCategory item, Map<Integer, TrustedCityCategory> result) {
                if (item == null) {
                    return;
                }

                result.put(item.id, item);
                if (item.children != null) {
                    for (TrustedCityCategory child : item.children) {
                        appendItem(child, result);
                    }
                }
            }
        };
        // Runs only after mDataHelper is assigned, because the sync task is handed to it.
        syncWithServer();
    }

    @NonNull
    public List<TrustedCityCategory> getData() {
        return mDataHelper.getData();
    }

    public TrustedCityCategory query(int id) {
        // null is the default the helper is given for an id that has no entry.
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defaultName) {
        TrustedCityCategory trustedCityCategory = query(id);
        // For example, if id 5 is missing and defaultName is "Other", the result is "Other".
        return trustedCityCategory == null ? defaultName : trustedCityCategory.name;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedCityCategory>>() {
            @Override
            public List<TrustedCityCategory> call() throws Exception {
                // blockingGet blocks the thread running the task until the RxJava request
                // finishes. A non-zero response code returns null instead of the payload.
                TrustedResponse<List<TrustedCityCategory>> response = ApiManager.getInstance().getApi().getCityCategories().blockingGet();
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

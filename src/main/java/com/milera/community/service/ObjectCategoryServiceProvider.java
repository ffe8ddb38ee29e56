/*
 * Serves the object category list, seeded from a bundled asset and a cache key and refreshed from
 * the getObjectCategories endpoint, with lookup by id. The helper holds the list, and transform
 * builds the id map that query reads. Creating the singleton immediately requests a sync.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class ObjectCategoryServiceProvider {

    private static final String ASSETS_PATH = "zcool/dictionary/object_category.json";

    private static final String CACHE_KEY = "dictionary_object_category";

    private static final Singleton<ObjectCategoryServiceProvider> sInstance = new Singleton<ObjectCategoryServiceProvider>() {
        @Override
        protected ObjectCategoryServiceProvider create() {
            return new ObjectCategoryServiceProvider();
        }
    };

    static ObjectCategoryServiceProvider getInstance() {
        return sInstance.get();
    }

    private final AssetsCacheDataKeyHelper<
            List<TrustedObjectCategory>,
            Integer,
            TrustedObjectCategory
            > mDataHelper;

    private ObjectCategoryServiceProvider() {
        Timber.v("init");

        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory>(CACHE_KEY, ASSETS_PATH, new TypeToken<List<TrustedObjectCategory>>() {
        }.getType()) {
            // Flattens two levels into one id map. Top category 1 with children 11 and 12 gives
            // keys 1, 11 and 12. Deeper levels are not indexed, and a repeated id keeps the last
            // category put. A null list gives a null map.
            @Override
            public Map<Integer, TrustedObjectCategory> transform(List<TrustedObjectCategory> list) {
                if (list == null) {
                    return null;
                }
                Map<Integer, TrustedObjectCategory> map = new HashMap<>();
                for (TrustedObjectCategory topCategory : list) {
                    map.put(topCategory.id, topCategory);
                    if (topCategory.children != null) {
                        for (TrustedObjectCategory subCategory : topCategory.children) {
                            map.put(subCategory.id, subCategory);
                        }
                    }
                }
                return map;
            }
        };

        // The sync starts only after mDataHelper is assigned, because the task runs through it.
        syncWithServer();
    }

    @NonNull
    public List<TrustedObjectCategory> getData() {
        return mDataHelper.getData();
    }

    public TrustedObjectCategory query(int id) {
        return mDataHelper.query(id, null);
    }

    /**
     * Falls back to defValue when query finds nothing.
     */
    public String queryName(int id, String defValue) {
        TrustedObjectCategory category = query(id);
        if (category == null) {
            return defValue;
        }
        return category.name;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedObjectCategory>>() {
            @Override
            public List<TrustedObjectCategory> call() throws Exception {
                // blockingGet waits for the response on the calling thread. A nonzero code returns
                // null instead of data, and any thrown error propagates out of call to
                // runSyncTask.
                TrustedResponse<List<TrustedObjectCategory>> responseModel =
                        ApiManager.getInstance().getApi().getObjectCategories()
                                .blockingGet();
                if (responseModel.code == 0) {
                    return responseModel.data;
                }
                return null;
            }
        });
    }

}

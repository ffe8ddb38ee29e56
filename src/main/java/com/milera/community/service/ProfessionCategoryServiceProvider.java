/*
 * Keeps a dictionary of profession categories that is seeded from a bundled asset, cached under a
 * fixed key and refreshed from the server. The single instance comes from the Singleton holder.
 * Its constructor builds an AssetsCacheDataKeyHelper whose transform indexes the list by id, then
 * starts a server sync at once. Lookups by id read the helper's map, while getData and queryIndex
 * read the list form, so both views come from the same helper.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class ProfessionCategoryServiceProvider {

    static ProfessionCategoryServiceProvider getInstance() {
        return sInstance.get();
    }

    private static final Singleton<ProfessionCategoryServiceProvider> sInstance = new Singleton<ProfessionCategoryServiceProvider>() {

        @Override
        protected ProfessionCategoryServiceProvider create() {
            return new ProfessionCategoryServiceProvider();
        }

    };

    /**
     * The cache key and asset path tell the helper where to store and seed the list; changing
     * either points it at different stored data.
     */
    private static final String CACHE_KEY = "dictionary_profession_category";
    private static final String ASSETS_PATH = "zcool/dictionary/profession_category.json";

    private final AssetsCacheDataKeyHelper<List<TrustedProfessionCategory>, Integer, TrustedProfessionCategory> mDataHelper;

    private ProfessionCategoryServiceProvider() {
        Timber.v("init");

        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedProfessionCategory>, Integer, TrustedProfessionCategory>(CACHE_KEY, ASSETS_PATH,
                new TypeToken<List<TrustedProfessionCategory>>() {}.getType()) {

            // Builds the id lookup map that query reads. Null items are logged and skipped. When
            // two items share an id, the later one replaces the earlier, so ids [3, 5, 3] give a
            // map of two entries that keeps the second id-3 item.
            @Override
            public Map<Integer, TrustedProfessionCategory> transform(List<TrustedProfessionCategory> data) {
                if (data == null) {
                    return null;
                }
                Map<Integer, TrustedProfessionCategory> ret = new HashMap<>();
                for (TrustedProfessionCategory item : data) {
                    if (item == null) {
                        Timber.e("error null trusted profession category item");
                        continue;
                    }
                    ret.put(item.id, item);
                }
                return ret;
            }
        };

        // The sync starts as part of construction, so the first getInstance() call already
        // requests fresh data from the server.
        syncWithServer();
    }

    @NonNull
    public List<TrustedProfessionCategory> getData() {
        return mDataHelper.getData();
    }

    public TrustedProfessionCategory query(int professionId) {
        return mDataHelper.query(professionId, null);
    }

    public String queryName(int professionId, String defaultName) {
        TrustedProfessionCategory trustedProfession = query(professionId);
        if (trustedProfession == null) {
            return defaultName;
        }
        return trustedProfession.name;
    }

    /**
     * Returns the item's position in the list rather than a map value: for a list with ids [7, 2,
     * 9], professionId 9 gives 2, and an absent id gives defaultIndex.
     */
    public int queryIndex(int professionId, int defaultIndex) {
        List<TrustedProfessionCategory> data = mDataHelper.getData();
        for (int i = 0; i < data.size(); ++i) {
            TrustedProfessionCategory item = data.get(i);
            if (item != null && item.id == professionId) {
                return i;
            }
        }
        return defaultIndex;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedProfessionCategory>>() {
            @Override
            public List<TrustedProfessionCategory> call() throws Exception {
                TrustedResponse<List<TrustedProfessionCategory>> resp = ApiManager.getInstance().getApi().getProfessionCategories()
                        .blockingGet();
                // Only a response code of 0 yields data. Any other code hands null to the sync
                // task, and errors from blockingGet are thrown out of call().
                if (resp.code == 0) {
                    return resp.data;
                }
                return null;
            }
        });
    }
}

/*
 * Serves the top-category dictionary from a cached list seeded by a bundled JSON asset, with an
 * id-keyed map built by the helper's transform hook for lookups. Building the singleton also
 * starts a server sync, and syncWithServer can be called again later. The fetch is handed to the
 * helper as a Callable through runSyncTask. getData hands out a copy of the list.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class TopCategoryServiceProvider {

    private static final String CACHE_KEY = "dictionary_top_category";
    private static final String ASSETS_PATH = "zcool/dictionary/top_category.json";

    private static final Singleton<TopCategoryServiceProvider> sInstance = new Singleton<TopCategoryServiceProvider>() {
        @Override
        protected TopCategoryServiceProvider create() {
            return new TopCategoryServiceProvider();
        }
    };

    static TopCategoryServiceProvider getInstance() {
        return sInstance.get();
    }


    private final AssetsCacheDataKeyHelper<List<TrustedTopCategory>, Integer, TrustedTopCategory> mDataHelper;

    private TopCategoryServiceProvider() {
        Timber.v("init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedTopCategory>, Integer, TrustedTopCategory>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedTopCategory>>() {}.getType()) {

            @Override
            public Map<Integer, TrustedTopCategory> transform(List<TrustedTopCategory> data) {
                if (data == null) {
                    return null;
                }
                Map<Integer, TrustedTopCategory> out = new HashMap<>();
                for (TrustedTopCategory d : data) {
                    if (d != null) {
                        out.put(d.id, d);
                    } else {
                        Timber.e("error null trusted top category item");
                    }
                }
                return out;
            }
        };
        // Runs after mDataHelper is assigned, because the sync task is handed to it.
        syncWithServer();
    }


    @NonNull
    public List<TrustedTopCategory> getData() {
        // Returns a new ArrayList, so callers can change their list without touching the helper's
        // list.
        return new ArrayList<>(mDataHelper.getData());
    }

    public TrustedTopCategory query(int key) {
        return mDataHelper.query(key, null);
    }

    public String queryName(int key, String def) {
        TrustedTopCategory data = query(key);
        if (data == null) {
            return def;
        } else {
            return data.name;
        }
    }


    public void syncWithServer() {
        // The Callable blocks on the API call and returns null instead of data when the response
        // code is non-zero.
        mDataHelper.runSyncTask(new Callable<List<TrustedTopCategory>>() {
            @Override
            public List<TrustedTopCategory> call() throws Exception {
                TrustedResponse<List<TrustedTopCategory>> response = ApiManager.getInstance().getApi().getTopCategories().blockingGet();
                if (response.code == 0) {
                    return response.data;
                }
                return null;
            }
        });
    }

}

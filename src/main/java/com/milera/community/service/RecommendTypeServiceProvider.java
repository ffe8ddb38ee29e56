/*
 * Keeps the recommend type list, which is seeded from a bundled asset, cached under a fixed key
 * and refreshed from the server when the single instance is built. It uses a plain
 * AssetsCacheDataHelper with no index map, so query scans the whole list and queryName builds on
 * query.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedRecommendType;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class RecommendTypeServiceProvider {

    static RecommendTypeServiceProvider getInstance() {
        return sInstance.get();
    }

    private static final Singleton<RecommendTypeServiceProvider> sInstance = new Singleton<RecommendTypeServiceProvider>() {

        @Override
        protected RecommendTypeServiceProvider create() {
            return new RecommendTypeServiceProvider();
        }

    };

    private static final String CACHE_KEY = "recommend_type_20181211";
    private static final String ASSETS_PATH = "zcool/dictionary/recommend_type_20181211.json";

    private final AssetsCacheDataHelper<List<TrustedRecommendType>> mDataHelper;

    private RecommendTypeServiceProvider() {
        Timber.v("init");

        mDataHelper = new AssetsCacheDataHelper<>(CACHE_KEY, ASSETS_PATH,
                new TypeToken<List<TrustedRecommendType>>() {}.getType());

        syncWithServer();
    }

    @NonNull
    public List<TrustedRecommendType> getData() {
        return mDataHelper.getData();
    }

    /**
     * Searches the list in order for the first non-null item whose recommend and recommendType
     * both equal the arguments. A match on one field is not enough: (1, 2) does not match an item
     * with recommend 1 and recommendType 3. Returns null when the list is null or nothing matches.
     */
    public TrustedRecommendType query(int recommendId, int recommendTypeId) {
        List<TrustedRecommendType> data = mDataHelper.getData();
        if (data == null) {
            return null;
        }
        for (TrustedRecommendType item : data) {
            if (item == null) {
                continue;
            }
            if (item.recommend == recommendId && item.recommendType == recommendTypeId) {
                return item;
            }
        }
        return null;
    }

    public String queryName(int recommendId, int recommendTypeId, String defaultName) {
        TrustedRecommendType trusted = query(recommendId, recommendTypeId);
        return trusted == null ? defaultName : trusted.name;
    }

    /**
     * The callable blocks on the network call. Only code 0 returns the list; any other code
     * returns null, and request errors are thrown from call().
     */
    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedRecommendType>>() {
            @Override
            public List<TrustedRecommendType> call() throws Exception {
                TrustedResponse<List<TrustedRecommendType>> resp = ApiManager.getInstance().getApi().getRecommendTypes().blockingGet();
                if (resp.code == 0) {
                    return resp.data;
                }
                return null;
            }
        });
    }
}

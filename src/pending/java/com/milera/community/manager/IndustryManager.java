package com.milera.community.manager;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dictionary of industries (the profile's industry tags), keyed by id: from the cache or the
 * bundled asset, refreshed from the server's industry list, as ObjectCategoryManager does for
 * categories.
 */
public class IndustryManager {

    private static final String CACHE_KEY = "dictionary_industry";
    private static final String ASSETS_PATH = "zcool/dictionary/industry.json";

    private static class InstanceHolder {
        private static final IndustryManager sInstance = new IndustryManager();
    }

    public static IndustryManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private final AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory> mDataHelper;

    private IndustryManager() {
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedObjectCategory>>() {
                }.getType()
        ) {
            @Override
            public Map<Integer, TrustedObjectCategory> transform(List<TrustedObjectCategory> data) {
                if (data == null) {
                    return null;
                }
                Map<Integer, TrustedObjectCategory> map = new HashMap<>();
                for (TrustedObjectCategory item : data) {
                    map.put(item.id, item);
                }
                return map;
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

    public void syncWithServer() {
        mDataHelper.runSyncTask(() -> {
            TrustedResponse<List<TrustedObjectCategory>> response = ApiManager.getInstance().getApi().getIndustryCategories().blockingGet();
            return response.code == 0 ? response.data : null;
        });
    }
}

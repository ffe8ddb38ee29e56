/*
 * Keeps the industry category dictionary, read through an AssetsCacheDataKeyHelper set up with a
 * cache key, an assets path and the list's generic type. transform turns the list into an id map
 * that query searches. Building the single instance starts a server sync straight away, and
 * syncWithServer can be called again later. The sync task blocks on the API call and hands the
 * helper the category list only when the response code is 0. queryName builds on query and swaps
 * in the caller's default when an id is not found.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public class IndustryServiceProvider {

    private static final Singleton<IndustryServiceProvider> sInstance = new Singleton<IndustryServiceProvider>(){
        @Override
        protected IndustryServiceProvider create() {
            return new IndustryServiceProvider();
        }
    };

    static IndustryServiceProvider getInstance(){
        return sInstance.get();
    }

    private static final String CACHE_KEY = "dictionary_industry";
    private static final String ASSETS_PATH = "zcool/dictionary/industry.json";

    private final AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory> mDataHelper;

    private IndustryServiceProvider(){
        Timber.v("init");
        // The anonymous TypeToken subclass keeps the full generic type
        // List<TrustedObjectCategory>, which a plain class literal would erase.
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory>(CACHE_KEY, ASSETS_PATH,
                new TypeToken<List<TrustedObjectCategory>>(){}.getType()
        ) {
            @Override
            public Map<Integer, TrustedObjectCategory> transform(List<TrustedObjectCategory> from) {
                // A null list gives a null map rather than an empty one.
                if(from == null){
                    return null;
                }
                Map<Integer, TrustedObjectCategory> to = new HashMap<>();
                // Only two levels go into the map: each top-level category and its direct
                // children. Deeper descendants are not indexed. When two entries share an id, the
                // one put later replaces the earlier, so a child with its parent's id wins.
                for(TrustedObjectCategory category : from){
                    to.put(category.id, category);

                    if(category.children != null){
                        for(TrustedObjectCategory subCategory : category.children){
                            to.put(subCategory.id, subCategory);
                        }
                    }
                }
                return to;
            }
        };
        // The sync starts from the constructor, so the first getInstance call, from any caller,
        // starts a fetch.
        syncWithServer();
    }

    @NonNull
    public List<TrustedObjectCategory> getData(){
        return mDataHelper.getData();
    }

    @Nullable
    public TrustedObjectCategory query(int industryId) {
        return mDataHelper.query(industryId, null);
    }

    public String queryName(int industryId, String defaultValue) {
        TrustedObjectCategory category = query(industryId);
        // The default is used only when no category matches the id. A matched category whose name
        // is null still returns null.
        if(category == null){
            return defaultValue;
        }
        return category.name;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedObjectCategory>>() {
            @Override
            public List<TrustedObjectCategory> call() throws Exception {
                // blockingGet waits on whichever thread runs this callable until the request
                // succeeds or throws.
                TrustedResponse<List<TrustedObjectCategory>> response = ApiManager.getInstance().getApi().getIndustryCategories().blockingGet();
                // A non-zero code returns null instead of data to the helper.
                if(response.code == 0){
                    return response.data;
                }
                return null;
            }
        });
    }

}

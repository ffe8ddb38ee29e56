/*
 * Serves the article-category dictionary to the service stub. The data comes from an
 * AssetsCacheDataKeyHelper set up with a cache key and a bundled asset path. The helper's
 * transform indexes the list by category id so that query and queryName are map lookups. A server
 * refresh is started as soon as the instance is built and can be started again through
 * syncWithServer.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class ArticleCategoryServiceProvider {

    private static final String ASSETS_PATH = "zcool/dictionary/article_category.json";
    private static final String CACHE_KEY = "dictionary_article_category_20171212";

    private static final Singleton<ArticleCategoryServiceProvider> sInstance = new Singleton<ArticleCategoryServiceProvider>() {
        @Override
        protected ArticleCategoryServiceProvider create() {
            return new ArticleCategoryServiceProvider();
        }
    };

    static ArticleCategoryServiceProvider getInstance() {
        return sInstance.get();
    }

    private final AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory> mDataHelper;

    /**
     * 避免外部调用去初始化实例
     */
    private ArticleCategoryServiceProvider() {
        Timber.v("init");
        // The TypeToken gives Gson the generic list type the helper needs to parse the stored and
        // bundled JSON.
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory>(CACHE_KEY, ASSETS_PATH, new TypeToken<List<TrustedObjectCategory>>() {
        }.getType()) {
            @Override
            public Map<Integer, TrustedObjectCategory> transform(List<TrustedObjectCategory> list) {
                // A null list becomes a null map; null items are logged and skipped. A duplicate
                // id keeps the later item, because HashMap.put overwrites.
                if (list == null) {
                    return null;
                }
                Map<Integer, TrustedObjectCategory> result = new HashMap<>();
                for (TrustedObjectCategory item : list) {
                    if (item != null) {
                        result.put(item.id, item);
                    } else {
                        Timber.e("error null trusted top category item");
                    }
                }
                return result;
            }
        };
        // Runs last, so mDataHelper exists before the refresh task is handed to it.
        syncWithServer();
    }

    @NonNull
    public List<TrustedObjectCategory> getData() {
        // Wrapping the data in a new ArrayList gives callers their own list, so adding or removing
        // items does not change the helper's list.
        return new ArrayList<>(mDataHelper.getData());
    }

    public TrustedObjectCategory query(int id) {
        // null is passed as the default, so an unknown id yields null.
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defValue) {
        TrustedObjectCategory query = query(id);
        if (query == null) {
            return defValue;
        } else {
            return query.name;
        }
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedObjectCategory>>() {
            @Override
            public List<TrustedObjectCategory> call() throws Exception {
                TrustedResponse<List<TrustedObjectCategory>> response = ApiManager.getInstance().getApi().getArticleCategories().blockingGet();
                // Only a response code of 0 returns the server data; any other code returns null
                // to the helper.
                if (response.code == 0) {
                    return response.data;
                }
                return null;
            }
        });
    }

}

/*
 * Serves the article category list and looks up categories by id, using an
 * AssetsCacheDataKeyHelper built from a cache key, a bundled asset path and a Gson list type. The
 * transform override turns the list into the id map the helper's query uses. The constructor
 * starts a server sync at once: runSyncTask receives a Callable that fetches categories with a
 * blocking call and returns the list on code 0, or null otherwise.
 */
package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ArticleCategoryManager {

    private static final String CACHE_KEY = "dictionary_article_category_20171212";

    private static final String ASSETS_PATH = "zcool/dictionary/article_category.json";

    private static final String TAG = "ArticleCategoryManager";

    public static ArticleCategoryManager getInstance() {
        ArticleCategoryManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    private static boolean sInit;

    public static boolean isInit() {
        return sInit;
    }

    private final AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory> mDataHelper;

    private ArticleCategoryManager() {
        Log.v(TAG, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedObjectCategory>, Integer, TrustedObjectCategory>(CACHE_KEY, ASSETS_PATH, new TypeToken<List<TrustedObjectCategory>>() {
        }.getType()) {
            @Override
            public Map<Integer, TrustedObjectCategory> transform(List<TrustedObjectCategory> data) {
                Map<Integer, TrustedObjectCategory> map;
                // A null list yields a null map, not an empty one.
                if (data == null) {
                    map = null;
                } else {
                    map = new HashMap<>();
                    for (TrustedObjectCategory item : data) {
                        if (item == null) {
                            Log.e(TAG, "error null trusted top category item");
                        } else {
                            // Items with the same id overwrite each other, so the last one in the
                            // list wins.
                            map.put(item.id, item);
                        }
                    }
                }
                return map;
            }
        };
        syncWithServer();
    }

    @NonNull
    public List<TrustedObjectCategory> getData() {
        // Copies the list into a new ArrayList for the caller; the ArrayList constructor throws if
        // the helper returns null.
        return new ArrayList<>(mDataHelper.getData());
    }

    public TrustedObjectCategory query(int id) {
        // Null is the default returned when the id is not in the map.
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defVal) {
        TrustedObjectCategory target = query(id);
        // defVal is used only for an unknown id; a known category whose name is null still returns
        // null.
        return target != null ? target.name : defVal;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedObjectCategory>>() {
            @Override
            public List<TrustedObjectCategory> call() throws Exception {
                TrustedResponse<List<TrustedObjectCategory>> data = ApiManager.getInstance()
                        .getApi()
                        .getArticleCategories()
                        .blockingGet();
                // A non-zero code returns null instead of throwing; exceptions from blockingGet
                // propagate out of call to the helper.
                if (data.code == 0) {
                    return data.data;
                } else {
                    return null;
                }
            }
        });
    }

    private static class InstanceHolder {
        private static final ArticleCategoryManager sInstance = new ArticleCategoryManager();
    }
}

package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCopyrightCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class CopyrightCategoryServiceProvider {

    private static final String CACHE_KEY = "dictionary_copyright_category";
    private static final String ASSETS_PATH = "zcool/dictionary/copyright_category.json";

    private static final Singleton<CopyrightCategoryServiceProvider> sInstance = new Singleton<CopyrightCategoryServiceProvider>() {
        @Override
        protected CopyrightCategoryServiceProvider create() {
            return new CopyrightCategoryServiceProvider();
        }
    };

    static CopyrightCategoryServiceProvider getInstance() {
        return sInstance.get();
    }

    private final AssetsCacheDataKeyHelper<List<TrustedCopyrightCategory>, Integer, TrustedCopyrightCategory> mDataHelper;

    private CopyrightCategoryServiceProvider() {
        Timber.v("init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedCopyrightCategory>, Integer, TrustedCopyrightCategory>(CACHE_KEY, ASSETS_PATH,
                new TypeToken<List<TrustedCopyrightCategory>>() {
                }.getType()) {
            @Override
            public Map<Integer, TrustedCopyrightCategory> transform(List<TrustedCopyrightCategory> data) {
                if (data == null) {
                    // A null list gives a null map rather than an empty one.
                    return null;
                }

                Map<Integer, TrustedCopyrightCategory> result = new HashMap<>();
                for (TrustedCopyrightCategory item : data) {
                    if (item != null) {
                        // Items with the same id overwrite each other, so the last one in list
                        // order wins.
                        result.put(item.id, item);
                    } else {
                        // A null entry is logged and skipped, so one bad element does not drop the
                        // rest of the list.
                        Timber.e("error null trusted copyright category item");
                    }
                }
                return result;
            }
        };
        // Called after mDataHelper is set, because the sync task is handed to that helper.
        syncWithServer();
    }

    @NonNull
    public List<TrustedCopyrightCategory> getData() {
        return mDataHelper.getData();
    }

    public TrustedCopyrightCategory query(int id) {
        // Passes null as the helper's default for an unknown id.
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defaultName) {
        TrustedCopyrightCategory trustedCopyrightCategory = query(id);
        return trustedCopyrightCategory == null ? defaultName : trustedCopyrightCategory.name;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedCopyrightCategory>>() {
            @Override
            public List<TrustedCopyrightCategory> call() throws Exception {
                // blockingGet waits on the task's thread for the request to finish. Any response
                // code other than 0 makes the task return null instead of the payload.
                TrustedResponse<List<TrustedCopyrightCategory>> response = ApiManager.getInstance().getApi().getCopyrightCategories().blockingGet();
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

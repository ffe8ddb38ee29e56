package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCopyrightCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CopyrightCategoryManager {

    private static final String CACHE_KEY = "dictionary_copyright_category";

    private static final String ASSETS_PATH = "zcool/dictionary/copyright_category.json";

    private static final String TAG = "CopyrightCategoryManager";

    public static CopyrightCategoryManager getInstance() {
        CopyrightCategoryManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    private static boolean sInit;

    public static boolean isInit() {
        return sInit;
    }

    private final AssetsCacheDataKeyHelper<List<TrustedCopyrightCategory>, Integer, TrustedCopyrightCategory> mDataHelper;

    private CopyrightCategoryManager() {
        Log.v(TAG, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedCopyrightCategory>, Integer, TrustedCopyrightCategory>(CACHE_KEY, ASSETS_PATH, new TypeToken<List<TrustedCopyrightCategory>>() {
        }.getType()) {
            @Override
            public Map<Integer, TrustedCopyrightCategory> transform(List<TrustedCopyrightCategory> data) {
                Map<Integer, TrustedCopyrightCategory> map;
                // A null list yields a null map, not an empty one.
                if (data == null) {
                    map = null;
                } else {
                    map = new HashMap<>();
                    for (TrustedCopyrightCategory item : data) {
                        if (item == null) {
                            Log.e(TAG, "error null trusted copyright category item");
                        } else {
                            // A repeated id keeps the last item in list order.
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
    public List<TrustedCopyrightCategory> getData() {
        // Passed on without being copied into a new list here.
        return mDataHelper.getData();
    }

    public TrustedCopyrightCategory query(int id) {
        // Returns null for an id not in the map.
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defVal) {
        TrustedCopyrightCategory target = query(id);
        // defVal is used only for an unknown id; a found entry with a null name returns null.
        return target != null ? target.name : defVal;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedCopyrightCategory>>() {
            @Override
            public List<TrustedCopyrightCategory> call() throws Exception {
                TrustedResponse<List<TrustedCopyrightCategory>> data = ApiManager.getInstance()
                        .getApi()
                        .getCopyrightCategories()
                        .blockingGet();
                // A non-zero code returns null instead of throwing; exceptions from blockingGet
                // propagate to the helper.
                if (data.code == 0) {
                    return data.data;
                } else {
                    return null;
                }
            }
        });
    }

    private static class InstanceHolder {
        private static final CopyrightCategoryManager sInstance = new CopyrightCategoryManager();
    }
}

/*
 * Holds the profession-category dictionary in one lazily created instance, loaded by an
 * AssetsCacheDataKeyHelper from a cache key, an assets JSON path and a Gson list type. transform
 * indexes the entries by id for query and queryName. queryIndex scans the list from getData to
 * find a position instead. The constructor builds the helper and then starts syncWithServer, whose
 * task asks getProfessionCategories for a fresh list.
 */
package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ProfessionCategoryManager {
    private static final String TAG = "ProfessionCategoryManager";

    private static final String CACHE_KEY = "dictionary_profession_category";
    private static final String ASSETS_PATH = "zcool/dictionary/profession_category.json";

    private final AssetsCacheDataKeyHelper<List<TrustedProfessionCategory>, Integer, TrustedProfessionCategory> mDataHelper;

    private static class InstanceHolder {
        /**
         * The JVM loads this holder on the first access from getInstance, so one instance is
         * built, and synced, on demand.
         */
        private static final ProfessionCategoryManager sInstance = new ProfessionCategoryManager();
    }

    private static boolean sInit;
    public static ProfessionCategoryManager getInstance() {
        ProfessionCategoryManager instance = InstanceHolder.sInstance;
        // This marks that getInstance has run; it is not a signal that the data has loaded.
        sInit = true;
        return instance;
    }
    public static boolean isInit() {
        return sInit;
    }

    private ProfessionCategoryManager() {
        Log.v(TAG, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedProfessionCategory>, Integer, TrustedProfessionCategory>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedProfessionCategory>>(){}.getType()
        ) {
            // Returns null for a null list and an empty map for an empty one. Repeated ids keep
            // the last entry seen.
            @Override
            public Map<Integer, TrustedProfessionCategory> transform(List<TrustedProfessionCategory> data) {
                if (data == null) {
                    return null;
                } else {
                    Map<Integer, TrustedProfessionCategory> map = new HashMap<>();
                    for (TrustedProfessionCategory item : data) {
                        // A null element is logged and skipped, so one bad entry does not stop the
                        // remaining entries from being mapped.
                        if (item != null) {
                            map.put(item.id, item);
                        } else {
                            Log.e(TAG, "error null trusted profession category item");
                        }
                    }
                    return map;
                }
            }
        };
        syncWithServer();
    }

    @NonNull
    public List<TrustedProfessionCategory> getData() {
        return mDataHelper.getData();
    }

    public TrustedProfessionCategory query(int id) {
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defValue) {
        TrustedProfessionCategory item = query(id);
        // A category found with a null name yields null; defValue covers only an unknown id.
        return item != null ? item.name : defValue;
    }

    /**
     * Scans the getData list front to back and returns the first matching position. With ids [3,
     * 7, 9], queryIndex(7, -1) gives 1 and queryIndex(4, -1) gives -1. Unlike query's map lookup,
     * the cost grows with the list size.
     */
    public int queryIndex(int id, int defValue) {
        List<TrustedProfessionCategory> data = getData();
        for (int i = 0, count = data.size(); i < count; i++) {
            if (data.get(i).id == id) {
                return i;
            }
        }
        return defValue;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedProfessionCategory>>() {
            @Override
            public List<TrustedProfessionCategory> call() throws Exception {
                // blockingGet holds the task's thread until the request finishes, and rethrows a
                // failure from call.
                TrustedResponse<List<TrustedProfessionCategory>> response = ApiManager.getInstance().getApi().getProfessionCategories().blockingGet();
                // The list is handed to the helper only when code is 0; otherwise the task returns
                // null.
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

/*
 * Holds the sex-category dictionary as a single lazily created instance, backed by an
 * AssetsCacheDataKeyHelper given a cache key, an assets JSON path and a Gson list type. transform
 * indexes entries by id for query and queryName, while queryIndex finds a position in the getData
 * list. The constructor only builds the helper and starts no server request, so the data comes
 * from what the helper loads for this key and path.
 */
package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.entity.trusted.TrustedSexCategory;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SexCategoryManager {
    private static final String TAG = "SexCategoryManager";

    private static final String CACHE_KEY = "dictionary_sex_category";
    private static final String ASSETS_PATH = "zcool/dictionary/sex_category.json";

    private final AssetsCacheDataKeyHelper<List<TrustedSexCategory>, Integer, TrustedSexCategory> mDataHelper;

    private static class InstanceHolder {
        /**
         * The holder defers construction until getInstance first reads it, and the JVM guarantees
         * that happens once.
         */
        private static final SexCategoryManager sInstance = new SexCategoryManager();
    }

    private static boolean sInit;
    public static SexCategoryManager getInstance() {
        SexCategoryManager instance = InstanceHolder.sInstance;
        // This only records that getInstance has been called.
        sInit = true;
        return instance;
    }
    public static boolean isInit() {
        return sInit;
    }

    private SexCategoryManager() {
        Log.v(TAG, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedSexCategory>, Integer, TrustedSexCategory>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedSexCategory>>(){}.getType()
        ) {
            // A null list returns null and an empty list an empty map. Null elements are logged
            // and left out, and for duplicate ids the last element wins.
            @Override
            public Map<Integer, TrustedSexCategory> transform(List<TrustedSexCategory> data) {
                if (data == null) {
                    return null;
                } else {
                    Map<Integer, TrustedSexCategory> map = new HashMap<>();
                    for (TrustedSexCategory item : data) {
                        if (item != null) {
                            map.put(item.id, item);
                        } else {
                            Log.e(TAG, "error null trusted sex category item");
                        }
                    }
                    return map;
                }
            }
        };
    }

    @NonNull
    public List<TrustedSexCategory> getData() {
        return mDataHelper.getData();
    }

    public TrustedSexCategory query(int id) {
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defValue) {
        TrustedSexCategory item = query(id);
        // An entry with a null name returns null; defValue is returned only when the id is not
        // mapped.
        return item != null ? item.name : defValue;
    }

    /**
     * Uses a linear scan of getData, returning the first index whose id matches. For ids [1, 2],
     * queryIndex(2, 0) is 1 and queryIndex(9, 0) is 0.
     */
    public int queryIndex(int id, int defValue) {
        List<TrustedSexCategory> data = getData();
        for (int i = 0, count = data.size(); i < count; i++) {
            if (data.get(i).id == id) {
                return i;
            }
        }
        return defValue;
    }
}

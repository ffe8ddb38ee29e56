/*
 * Serves a dictionary of TrustedSexCategory items loaded through AssetsCacheDataKeyHelper from a
 * cache key and a bundled JSON asset. The helper's transform hook turns the list into an id-keyed
 * map that query uses, while getData and queryIndex work on the list itself. Unlike the
 * top-category provider, it never syncs with the server.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.entity.trusted.TrustedSexCategory;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SexCategoryServiceProvider {

    private static final String CACHE_KEY = "dictionary_sex_category";
    private static final String ASSETS_PATH = "zcool/dictionary/sex_category.json";

    private static final Singleton<SexCategoryServiceProvider> sInstance = new Singleton<SexCategoryServiceProvider>() {
        @Override
        protected SexCategoryServiceProvider create() {
            return new SexCategoryServiceProvider();
        }
    };

    static SexCategoryServiceProvider getInstance() {
        return sInstance.get();
    }

    private final AssetsCacheDataKeyHelper<List<TrustedSexCategory>, Integer, TrustedSexCategory> mDataHelper;

    private SexCategoryServiceProvider() {
        Timber.v("init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedSexCategory>, Integer, TrustedSexCategory>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedSexCategory>>() {}.getType()) {

            @Override
            public Map<Integer, TrustedSexCategory> transform(List<TrustedSexCategory> data) {
                if (data == null) {
                    return null;
                }
                Map<Integer, TrustedSexCategory> out = new HashMap<>();
                for (TrustedSexCategory d : data) {
                    if (d != null) {
                        out.put(d.id, d);
                    } else {
                        Timber.e("error null trusted sex category item");
                    }
                }
                return out;
            }
        };
    }

    @NonNull
    public List<TrustedSexCategory> getData() {
        return mDataHelper.getData();
    }

    /**
     * Looks up the id in the transformed map, with null as the default when the id is absent.
     */
    public TrustedSexCategory query(int key) {
        return mDataHelper.query(key, null);
    }

    public String queryName(int key, String defName) {
        TrustedSexCategory data = query(key);
        if (data == null) {
            return defName;
        } else {
            return data.name;
        }
    }

    /**
     * Scans the list in order and returns the first match. For example, ids [3, 5, 8] with key 5
     * return 1, and key 9 returns defIndex.
     */
    public int queryIndex(int key, int defIndex) {
        List<TrustedSexCategory> data = mDataHelper.getData();
        for (int i = 0, isize = data.size(); i < isize; i++) {
            TrustedSexCategory item = data.get(i);
            if (item.id == key) {
                return i;
            }
        }
        return defIndex;
    }
}

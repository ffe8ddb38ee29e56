/*
 * Serves the country dialing-code list, looks up entries by id and provides a default entry, all
 * through an AssetsCacheDataKeyHelper seeded from a bundled asset file. The transform override
 * builds the id map used by query, and getDefault depends on that map holding id 1. Unlike the
 * category managers, the constructor's server sync fetches through the passport API and returns
 * the list on code 0, or null otherwise.
 */
package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CountryCodeManager {

    private static final String CACHE_KEY = "dictionary_country_code";

    private static final String ASSETS_PATH = "zcool/dictionary/country_code.json";

    private static final String TAG = "CountryCodeManager";

    public static CountryCodeManager getInstance() {
        CountryCodeManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    private static boolean sInit;

    public static boolean isInit() {
        return sInit;
    }

    private final AssetsCacheDataKeyHelper<List<TrustedCountryCodeItem>, Integer, TrustedCountryCodeItem> mDataHelper;

    private CountryCodeManager() {
        Log.v(TAG, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedCountryCodeItem>, Integer, TrustedCountryCodeItem>(CACHE_KEY, ASSETS_PATH, new TypeToken<List<TrustedCountryCodeItem>>() {
        }.getType()) {
            @Override
            public Map<Integer, TrustedCountryCodeItem> transform(List<TrustedCountryCodeItem> data) {
                Map<Integer, TrustedCountryCodeItem> map;
                // A null list yields a null map, not an empty one.
                if (data == null) {
                    map = null;
                } else {
                    map = new HashMap<>();
                    for (TrustedCountryCodeItem item : data) {
                        if (item == null) {
                            Log.e(TAG, "error null trusted top category item");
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
    public List<TrustedCountryCodeItem> getData() {
        // Copies the list into a new ArrayList for the caller; the constructor throws if the
        // helper returns null.
        return new ArrayList<>(mDataHelper.getData());
    }

    public TrustedCountryCodeItem query(int id) {
        return mDataHelper.query(id, null);
    }

    @NonNull
    public TrustedCountryCodeItem getDefault() {
        // Id 1 is looked up as the default entry. If it is missing, the error's stack trace is
        // printed, not thrown, and a fallback item is built with id 1, code "+86" and a fixed
        // name.
        TrustedCountryCodeItem target = query(1);
        if (target == null) {
            new IllegalAccessError("default country code not found").printStackTrace();
            // The fallback is a new object on each call and is never stored, so query(1) keeps
            // returning null.
            target = new TrustedCountryCodeItem();
            target.id = 1;
            target.countryCode = "+86";
            target.countryName = "\u4e2d\u56fd";
        }
        return target;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedCountryCodeItem>>() {
            @Override
            public List<TrustedCountryCodeItem> call() throws Exception {
                TrustedResponse<List<TrustedCountryCodeItem>> data = ApiManager.getInstance()
                        .getPassportApi()
                        .getCountryCode()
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
        private static final CountryCodeManager sInstance = new CountryCodeManager();
    }
}

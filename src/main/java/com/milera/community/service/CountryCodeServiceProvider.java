/*
 * Serves the country calling-code list through an AssetsCacheDataKeyHelper, built from a cache
 * key, a bundled assets JSON file and the Gson list type. Its transform builds a flat id-to-item
 * map that query and getDefault read. Creating the provider starts a sync right away. Unlike the
 * other dictionaries, this sync goes through the passport API. getData returns a new list, and
 * getDefault never returns null.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class CountryCodeServiceProvider {

    private static final String CACHE_KEY = "dictionary_country_code";
    private static final String ASSETS_PATH = "zcool/dictionary/country_code.json";

    private static final Singleton<CountryCodeServiceProvider> sInstance = new Singleton<CountryCodeServiceProvider>() {
        @Override
        protected CountryCodeServiceProvider create() {
            return new CountryCodeServiceProvider();
        }
    };

    static CountryCodeServiceProvider getInstance() {
        return sInstance.get();
    }

    private final AssetsCacheDataKeyHelper<List<TrustedCountryCodeItem>, Integer, TrustedCountryCodeItem> mDataHelper;

    private CountryCodeServiceProvider() {
        Timber.v("init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedCountryCodeItem>, Integer, TrustedCountryCodeItem>(CACHE_KEY, ASSETS_PATH,
                new TypeToken<List<TrustedCountryCodeItem>>() {
                }.getType()) {
            @Override
            public Map<Integer, TrustedCountryCodeItem> transform(List<TrustedCountryCodeItem> data) {
                if (data == null) {
                    // A null list yields a null map.
                    return null;
                }

                Map<Integer, TrustedCountryCodeItem> result = new HashMap<>();
                for (TrustedCountryCodeItem item : data) {
                    if (item != null) {
                        // If two items share an id, the later one in the list replaces the
                        // earlier.
                        result.put(item.id, item);
                    } else {
                        // A null element is logged and skipped, and the remaining items are still
                        // mapped.
                        Timber.e("error null trusted top category item");
                    }
                }
                return result;
            }
        };
        // Must follow the assignment of mDataHelper, because the sync runs through it.
        syncWithServer();
    }

    @NonNull
    public List<TrustedCountryCodeItem> getData() {
        // Wraps the helper's list in a new ArrayList, so callers can change the returned list
        // without touching the helper's copy.
        return new ArrayList<>(mDataHelper.getData());
    }

    public TrustedCountryCodeItem query(int id) {
        return mDataHelper.query(id, null);
    }

    @NonNull
    public TrustedCountryCodeItem getDefault() {
        // Id 1 is taken as the default entry.
        TrustedCountryCodeItem result = query(1);
        if (result == null) {
            // The error is created only to print a stack trace; it is never thrown, so the method
            // goes on to build a fallback item with id 1 and hard-coded code and name fields.
            new IllegalAccessError("default country code not found").printStackTrace();
            result = new TrustedCountryCodeItem();
            result.id = 1;
            result.countryCode = "+86";
            result.countryName = "中国";
        }
        return result;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedCountryCodeItem>>() {
            @Override
            public List<TrustedCountryCodeItem> call() throws Exception {
                // blockingGet waits for the passport request on the task's thread. A non-zero code
                // returns null in place of the data.
                TrustedResponse<List<TrustedCountryCodeItem>> response = ApiManager.getInstance().getPassportApi().getCountryCode().blockingGet();
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

/*
 * Keeps the list of report types, which is seeded from a bundled asset, cached under a fixed key
 * and refreshed from the server as soon as the single instance is built. The
 * AssetsCacheDataKeyHelper turns the list into a map keyed by each item's type field. query and
 * queryName read that map, while getData returns the list itself.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedReportType;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class ReportTypeServiceProvider {

    static ReportTypeServiceProvider getInstance() {
        return sInstance.get();
    }

    private static final Singleton<ReportTypeServiceProvider> sInstance = new Singleton<ReportTypeServiceProvider>() {

        @Override
        protected ReportTypeServiceProvider create() {
            return new ReportTypeServiceProvider();
        }

    };

    private static final String CACHE_KEY = "dictionary_report_type_20180307";
    private static final String ASSETS_PATH = "zcool/dictionary/report_type_20180307.json";

    private final AssetsCacheDataKeyHelper<List<TrustedReportType>, Integer, TrustedReportType> mDataHelper;

    private ReportTypeServiceProvider() {
        Timber.v("init");

        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedReportType>, Integer, TrustedReportType>(CACHE_KEY, ASSETS_PATH,
                new TypeToken<List<TrustedReportType>>() {}.getType()) {

            // Builds the type-to-item map. appendItem drops null entries, and a later item with
            // the same type overwrites an earlier one, so types [1, 4, 1] give two keys and keep
            // the second type-1 item.
            @Override
            public Map<Integer, TrustedReportType> transform(List<TrustedReportType> data) {
                if (data == null) {
                    return null;
                }
                Map<Integer, TrustedReportType> ret = new HashMap<>();
                for (TrustedReportType item : data) {
                    appendItem(item, ret);
                }
                return ret;
            }

            private void appendItem(TrustedReportType item, Map<Integer, TrustedReportType> out) {
                if (item == null) {
                    return;
                }
                out.put(item.type, item);
            }
        };

        syncWithServer();
    }

    @NonNull
    public List<TrustedReportType> getData() {
        return mDataHelper.getData();
    }

    /**
     * Passes null as the helper's default, so an unknown type yields null. queryName then falls
     * back to defaultName, and otherwise returns typeName.
     */
    public TrustedReportType query(int type) {
        return mDataHelper.query(type, null);
    }

    public String queryName(int type, String defaultName) {
        TrustedReportType trustedReportType = query(type);
        return trustedReportType == null ? defaultName : trustedReportType.typeName;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedReportType>>() {
            @Override
            public List<TrustedReportType> call() throws Exception {
                // Blocks on the request. A non-zero code returns null instead of data, and request
                // errors propagate out of call().
                TrustedResponse<List<TrustedReportType>> resp = ApiManager.getInstance().getApi().getReportTypeList().blockingGet();
                if (resp.code == 0) {
                    return resp.data;
                }
                return null;
            }
        });
    }
}

/*
 * Keeps the report-type dictionary as one lazily created instance, backed by an
 * AssetsCacheDataKeyHelper built from a cache key, an assets JSON path and the Gson list type.
 * Entries are keyed by their type field, not an id, so query and queryName take a type value, and
 * queryName returns typeName. The constructor assigns the helper before calling syncWithServer,
 * which gives the helper a task that loads the list from getReportTypeList.
 */
package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.ClassName;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedReportType;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ReportTypeManager {
    private static final String CACHE_KEY = "dictionary_report_type_20180307";
    private static final String ASSETS_PATH = "zcool/dictionary/report_type_20180307.json";

    /**
     * Field initializers run before the constructor body, so the log call there already sees this
     * value.
     */
    private final String CLASS_NAME = ClassName.valueOf(this);

    private final AssetsCacheDataKeyHelper<List<TrustedReportType>, Integer, TrustedReportType> mDataHelper;

    private static class InstanceHolder {
        /**
         * Holder-class initialization runs the constructor exactly once, on the first call to
         * getInstance.
         */
        private static final ReportTypeManager sInstance = new ReportTypeManager();
    }

    private static boolean sInit;
    public static ReportTypeManager getInstance() {
        ReportTypeManager instance = InstanceHolder.sInstance;
        // This is true after any getInstance call, whether or not report types have loaded.
        sInit = true;
        return instance;
    }
    public static boolean isInit() {
        return sInit;
    }

    private ReportTypeManager() {
        Log.v(CLASS_NAME, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedReportType>, Integer, TrustedReportType>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedReportType>>(){}.getType()
        ) {
            // A null list maps to null and an empty list to an empty map. The map key is each
            // item's type.
            @Override
            public Map<Integer, TrustedReportType> transform(List<TrustedReportType> data) {
                if (data == null) {
                    return null;
                } else {
                    HashMap<Integer, TrustedReportType> map = new HashMap<>();
                    for (TrustedReportType item : data) {
                        appendItem(item, map);
                    }
                    return map;
                }
            }

            private void appendItem(TrustedReportType item, Map<Integer, TrustedReportType> map) {
                if (item != null) {
                    // For two items with the same type, the later one replaces the earlier one in
                    // the map.
                    map.put(item.type, item);
                }
            }
        };
        syncWithServer();
    }

    @NonNull
    public List<TrustedReportType> getData() {
        return mDataHelper.getData();
    }

    public TrustedReportType query(int type) {
        return mDataHelper.query(type, null);
    }

    public String queryName(int type, String defValue) {
        TrustedReportType item = query(type);
        // typeName is returned even when it is null; defValue is used only when no entry has that
        // type.
        return item != null ? item.typeName : defValue;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedReportType>>() {
            @Override
            public List<TrustedReportType> call() throws Exception {
                // This call blocks the task's thread until the response arrives, and throws out of
                // call if the request fails.
                TrustedResponse<List<TrustedReportType>> response = ApiManager.getInstance().getApi().getReportTypeList().blockingGet();
                // Any code other than 0 returns null instead of the server's list.
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

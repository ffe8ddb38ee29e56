/*
 * Keeps one process-wide dictionary of feedback labels, loaded through an AssetsCacheDataKeyHelper
 * built from a cache key, a bundled assets JSON path and the Gson type for a label list. The first
 * call to getInstance creates the instance. Its constructor assigns the helper and only then calls
 * syncWithServer, because the sync task needs the helper. Lookups use the id map produced by
 * transform, and queryName adds a fallback value on top of query.
 */
package com.milera.community.data.category;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.okandroid.boot.lang.ClassName;
import com.okandroid.boot.lang.Log;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedFeedbackLabel;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FeedbackLabelManager {
    private static final String CACHE_KEY = "dictionary_feedback_label_20180118";
    private static final String ASSETS_PATH = "zcool/dictionary/feedback_label_20180118.json";

    /**
     * Instance field initializers run before the constructor body, so this is already set when the
     * constructor logs with it.
     */
    private final String CLASS_NAME = ClassName.valueOf(this);

    private final AssetsCacheDataKeyHelper<List<TrustedFeedbackLabel>, Integer, TrustedFeedbackLabel> mDataHelper;

    /**
     * The JVM initializes this holder class only on the first call to getInstance, so the instance
     * and its first sync are created lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final FeedbackLabelManager sInstance = new FeedbackLabelManager();
    }

    private static boolean sInit;
    public static FeedbackLabelManager getInstance() {
        FeedbackLabelManager instance = InstanceHolder.sInstance;
        // This is set on every call, so isInit only tells whether getInstance has ever run, not
        // whether any label data has loaded.
        sInit = true;
        return instance;
    }
    public static boolean isInit() {
        return sInit;
    }

    private FeedbackLabelManager() {
        Log.v(CLASS_NAME, "init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedFeedbackLabel>, Integer, TrustedFeedbackLabel>(
                CACHE_KEY,
                ASSETS_PATH,
                new TypeToken<List<TrustedFeedbackLabel>>(){}.getType()
        ) {
            // Builds the id-to-label map that query reads. A null list gives null rather than an
            // empty map, while an empty list gives an empty map.
            @Override
            public Map<Integer, TrustedFeedbackLabel> transform(List<TrustedFeedbackLabel> data) {
                if (data == null) {
                    return null;
                } else {
                    HashMap<Integer, TrustedFeedbackLabel> map = new HashMap<>();
                    for (TrustedFeedbackLabel item : data) {
                        appendItem(item, map);
                    }
                    return map;
                }
            }

            private void appendItem(TrustedFeedbackLabel item, Map<Integer, TrustedFeedbackLabel> map) {
                if (item != null) {
                    // HashMap.put replaces an existing key, so for duplicate ids the later entry
                    // wins. For example, [id 4 "A", id 4 "B"] leaves "B" under key 4.
                    map.put(item.id, item);
                }
            }
        };
        syncWithServer();
    }

    @NonNull
    public List<TrustedFeedbackLabel> getData() {
        return mDataHelper.getData();
    }

    public TrustedFeedbackLabel query(int id) {
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defValue) {
        TrustedFeedbackLabel item = query(id);
        // A label that exists but has a null name returns null; defValue is used only when no
        // label has that id.
        return item != null ? item.name : defValue;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedFeedbackLabel>>() {
            @Override
            public List<TrustedFeedbackLabel> call() throws Exception {
                // blockingGet blocks the thread running the task until the request ends, and
                // throws if the request fails; that exception propagates out of call.
                TrustedResponse<List<TrustedFeedbackLabel>> response = ApiManager.getInstance().getApi().getFeedbackLabels().blockingGet();
                // Any non-zero code yields null, so only a response with code 0 hands data to the
                // helper.
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

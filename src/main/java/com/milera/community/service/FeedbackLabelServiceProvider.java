/*
 * Serves the feedback label dictionary through an AssetsCacheDataKeyHelper, set up with a cache
 * key, a bundled assets JSON path and the Gson list type. Its transform builds a flat id-to-label
 * map that query reads. Creating the provider starts a server sync; syncWithServer can be called
 * again, and queryName maps an unknown id to a caller-given default.
 */
package com.milera.community.service;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedFeedbackLabel;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.AssetsCacheDataKeyHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class FeedbackLabelServiceProvider {

    private static final String CACHE_KEY = "dictionary_feedback_label_20180118";
    private static final String ASSETS_PATH = "zcool/dictionary/feedback_label_20180118.json";

    private static final Singleton<FeedbackLabelServiceProvider> sInstance = new Singleton<FeedbackLabelServiceProvider>() {
        @Override
        protected FeedbackLabelServiceProvider create() {
            return new FeedbackLabelServiceProvider();
        }
    };

    static FeedbackLabelServiceProvider getInstance() {
        return sInstance.get();
    }

    private final AssetsCacheDataKeyHelper<List<TrustedFeedbackLabel>, Integer, TrustedFeedbackLabel> mDataHelper;

    private FeedbackLabelServiceProvider() {
        Timber.v("init");
        mDataHelper = new AssetsCacheDataKeyHelper<List<TrustedFeedbackLabel>, Integer, TrustedFeedbackLabel>(CACHE_KEY, ASSETS_PATH,
                new TypeToken<List<TrustedFeedbackLabel>>() {
                }.getType()) {
            @Override
            public Map<Integer, TrustedFeedbackLabel> transform(List<TrustedFeedbackLabel> data) {
                if (data == null) {
                    // A null list gives a null map rather than an empty one.
                    return null;
                }

                HashMap<Integer, TrustedFeedbackLabel> result = new HashMap<>();
                for (TrustedFeedbackLabel item : data) {
                    appendItem(item, result);
                }
                return result;
            }

            // Adds only the item itself, with no recursion, and skips null entries. A later label
            // with the same id overwrites an earlier one.
            private void appendItem(TrustedFeedbackLabel item, Map<Integer, TrustedFeedbackLabel> result) {
                if (item == null) {
                    return;
                }

                result.put(item.id, item);
            }
        };
        // Runs after mDataHelper is assigned, because the sync task is passed to it.
        syncWithServer();
    }

    @NonNull
    public List<TrustedFeedbackLabel> getData() {
        return mDataHelper.getData();
    }

    public TrustedFeedbackLabel query(int id) {
        // null is the helper's default when the id has no entry.
        return mDataHelper.query(id, null);
    }

    public String queryName(int id, String defaultName) {
        TrustedFeedbackLabel trustedFeedbackLabel = query(id);
        // For example, an unknown id with defaultName "Other" returns "Other".
        return trustedFeedbackLabel == null ? defaultName : trustedFeedbackLabel.name;
    }

    public void syncWithServer() {
        mDataHelper.runSyncTask(new Callable<List<TrustedFeedbackLabel>>() {
            @Override
            public List<TrustedFeedbackLabel> call() throws Exception {
                // blockingGet waits on the task's thread for the request. A non-zero response code
                // makes the task return null instead of the labels.
                TrustedResponse<List<TrustedFeedbackLabel>> response = ApiManager.getInstance().getApi().getFeedbackLabels().blockingGet();
                return response.code == 0 ? response.data : null;
            }
        });
    }
}

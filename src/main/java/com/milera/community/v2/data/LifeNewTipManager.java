/*
 * Process-wide singleton that polls two endpoints for the signed-in user, unread life messages and
 * new life posts, caches the answers and pushes them to registered UI callbacks on the UI thread.
 * startLooper starts a repeating task and fetches once right away; fetch and addFetchCallback
 * start extra rounds. Each round creates fresh loaders, and a loader reports itself available only
 * while it is still the current field value. Cached answers are tagged with the uid they were
 * fetched for, and the getters return nothing once the session user differs.
 */
package com.milera.community.v2.data;

import androidx.annotation.NonNull;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.data.LooperManager;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.v2.api.LifeNewDynamicApi;
import com.milera.community.v2.api.LifeNewMessageApi;
import com.milera.community.v2.api.entity.LifeNewDynamic;
import com.milera.community.v2.api.entity.LifeNewMessage;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class LifeNewTipManager {

    private static final String TAG = "LifeNewTipManager";

    /**
     * Created eagerly when the class loads.
     */
    private static LifeNewTipManager ourInstance = new LifeNewTipManager();

    /**
     * Guards startLooper so only one looper task is ever created.
     */
    private boolean mStart;
    private FetchLooperTask mFetchLooperTask;
    private FetchNewMessageLoader mFetchNewMessageLoader;
    private FetchNewDynamicLoader mFetchNewDynamicLoader;

    public static LifeNewTipManager getInstance() {
        return ourInstance;
    }

    private LifeNewTipManager() {
    }

    private LifeNewMessage mLifeNewMessage;
    private LifeNewDynamic mLifeNewDynamic;
    /**
     * User the cached answers belong to: 0 before any answer, -1 after clear().
     */
    private int mUid;

    private void onLifeNewMessageFetched(int uid, LifeNewMessage message) {
        // An answer for a different user drops both caches before storing, so a message count for
        // one user is never paired with another user's dynamic. clear() also nulls both loaders,
        // so the other loader still in flight reports unavailable.
        if(mUid != uid) {
            //uid has changed
            clear();
        }
        mUid = uid;
        mLifeNewMessage = message;
        notifyChanged();
    }

    private void onLifeNewDynamicFetched(int uid, LifeNewDynamic dynamic) {
        if(mUid != uid) {
            //uid has changed
            clear();
        }
        mUid = uid;
        mLifeNewDynamic = dynamic;
        notifyChanged();
    }

    private void clear() {
        resetLoader();
        mUid = -1;
        mLifeNewMessage = null;
        mLifeNewDynamic = null;
    }

    public void clearNewDynamicFace() {
        // Nulling the loader first makes any request still in flight report unavailable; callbacks
        // are notified only if a dynamic was showing.
        mFetchNewDynamicLoader = null;
        if(mLifeNewDynamic != null && mLifeNewDynamic.hasDynamic) {
            mLifeNewDynamic = null;
            notifyChanged();
        }
    }

    public void clearNewMessageCount() {
        // Same pattern as clearNewDynamicFace, for the message count.
        mFetchNewMessageLoader = null;
        if(mLifeNewMessage != null && mLifeNewMessage.hasNew) {
            mLifeNewMessage = null;
            notifyChanged();
        }
    }

    public int getLifeNewMessageCount() {
        final int uid = SessionManager.getInstance().getUserId();
        // Returns -1, not 0, when signed out, when the cache belongs to another user, or when
        // hasNew is false.
        if(uid > 0 && mUid == uid) {
            if(mLifeNewMessage != null && mLifeNewMessage.hasNew) {
                return mLifeNewMessage.total;
            }
        }
        return -1;
    }

    public String getLifeNewDynamicFace() {
        final int uid = SessionManager.getInstance().getUserId();
        if(uid > 0 && mUid == uid) {
            if(mLifeNewDynamic != null && mLifeNewDynamic.hasDynamic) {
                return mLifeNewDynamic.face;
            }
        }
        return null;
    }

    public void startLooper() {
        // A second call only logs.
        if(mStart) {
            AxxLog.d(TAG + " already start");
        } else {
            mStart = true;
            mFetchLooperTask = new FetchLooperTask();
            // Schedules the repeating task with EVERY_MS_FETCH, then fetches immediately instead
            // of waiting for the first loop.
            mFetchLooperTask.enqueueOnThread(EVERY_MS_FETCH);
            fetch();
        }
    }

    public void fetch() {
        startFetch();
    }

    private void resetLoader() {
        mFetchNewMessageLoader = null;
        mFetchNewDynamicLoader = null;
    }

    private void startFetch() {
        // Notifying first lets callbacks redraw from the current cache, such as a newly added
        // callback, before any network answer arrives.
        notifyChanged();
        // Replacing the fields makes the previous round's loaders report unavailable.
        mFetchNewMessageLoader = new FetchNewMessageLoader();
        mFetchNewMessageLoader.load();

        mFetchNewDynamicLoader = new FetchNewDynamicLoader();
        mFetchNewDynamicLoader.load();
    }

    private void notifyChanged() {
        // Posted to the UI thread because every callback changes views.
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                mWeakFetchCallback.onLifeNewTipFetch(LifeNewTipManager.this);
            }
        });
    }

    private final WeakFetchCallback mWeakFetchCallback = new WeakFetchCallback();

    public void addFetchCallback(OnFetchCallback fetchCallback) {
        mWeakFetchCallback.addCallback(fetchCallback);
        // Registering also starts a full fetch round, so the new callback is notified right away.
        fetch(); //new callback add and notice it
    }

    public interface OnFetchCallback {
        void onLifeNewTipFetch(@NonNull LifeNewTipManager manager);
    }

    private class WeakFetchCallback implements OnFetchCallback {

        /**
         * Backed by a WeakHashMap, so a callback leaves the set once nothing else references it.
         */
        private final Set<OnFetchCallback> mWeakSet = Collections.newSetFromMap(new WeakHashMap<OnFetchCallback, Boolean>());

        public void addCallback(OnFetchCallback callback) {
            if(callback != null) {
                mWeakSet.add(callback);
            }
        }

        @Override
        public void onLifeNewTipFetch(@NonNull LifeNewTipManager manager) {
            // Iterating over a snapshot lets unavailable callbacks be removed from the set during
            // the loop.
            final Object[] allCallbacks = mWeakSet.toArray();
            if(allCallbacks != null) {
                AxxLog.d(TAG + " onLifeNewTipFetch found " + allCallbacks.length + " callbacks");
                for(Object o : allCallbacks) {
                    OnFetchCallback callback = (OnFetchCallback) o;
                    if(AvailableUtil.isAvailable(callback)) {
                        callback.onLifeNewTipFetch(manager);
                    } else {
                        final boolean remove = mWeakSet.remove(callback);
                        AxxLog.d(TAG + " onLifeNewTipFetch found unavailable callback, and be ignored and removed:" + remove);
                    }
                }
            }
        }
    }

    /**
     * 60 × 1000 ms, one minute between polling rounds.
     */
    private static final long EVERY_MS_FETCH = 60 * 1000;

    private class FetchLooperTask extends LooperManager.SimpleLooperTask {

        @Override
        public boolean onLoop() {
            // Exceptions from a round are caught here, so they do not propagate out of onLoop.
            try {
                startFetch();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean isAvailable() {
            // True only while this task is the one startLooper stored.
            return mFetchLooperTask == this;
        }
    }

    private class FetchNewMessageLoader extends SimpleResponseListener<LifeNewMessage> implements Available {

        /**
         * Records the user at load time, so the answer is attributed to the user who requested it
         * even if the session changes meanwhile.
         */
        private int mUid;

        public FetchNewMessageLoader() {
            super(false, false, true);
        }

        @Override
        public boolean isAvailable() {
            return mFetchNewMessageLoader == this;
        }

        public void load() {
            mUid = SessionManager.getInstance().getUserId();
            // No request is sent when signed out (uid <= 0), so this loader never delivers an
            // answer.
            if(mUid > 0) {
                AxxLog.d(TAG + " FetchNewMessageLoader load for user :" + mUid);
                final LifeNewMessageApi api = new LifeNewMessageApi();
                api.execute(this, this);
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse httpRsp, SimpleResponse<LifeNewMessage> rsp, Exception error) {
            // Errors and non-ok responses are ignored, and the previous cache stays as it was.
            if(rsp != null) {
                if(rsp.isOk()) {
                    onLifeNewMessageFetched(mUid, rsp.getData());
                }
            }
        }
    }


    private class FetchNewDynamicLoader extends SimpleResponseListener<LifeNewDynamic> implements Available {

        private int mUid;

        public FetchNewDynamicLoader() {
            super(false, false, true);
        }

        @Override
        public boolean isAvailable() {
            return mFetchNewDynamicLoader == this;
        }

        public void load() {
            // Mirrors FetchNewMessageLoader.load for the dynamic endpoint: no request is sent for
            // uid <= 0.
            mUid = SessionManager.getInstance().getUserId();
            if(mUid > 0) {
                AxxLog.d(TAG + " FetchNewDynamicLoader load for user :" + mUid);
                final LifeNewDynamicApi api = new LifeNewDynamicApi();
                api.execute(this, this);
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse httpRsp, SimpleResponse<LifeNewDynamic> rsp, Exception error) {
            // As for messages, only an ok response updates the cache.
            if(rsp != null) {
                if(rsp.isOk()) {
                    onLifeNewDynamicFetched(mUid, rsp.getData());
                }
            }
        }
    }

}

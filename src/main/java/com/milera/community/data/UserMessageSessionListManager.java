/*
 * Holds the latest message-session list for the signed-in user and pushes updates to weakly held
 * listeners. sync queues a task on a TaskQueue created with 1; the task fetches the list with a
 * blocking call, triggers MessageManager.sync, then posts the result to the UI thread, where it is
 * stored in mData and broadcast. Reads and notifications build a fresh SessionUserMessageSession
 * for the current session user id and reuse the stored list only when it was loaded for that same
 * id, so neither path hands out a list loaded for another account. removeItem calls the remove API
 * and runs sync again on success. The constructor starts the first sync.
 */
package com.milera.community.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.okandroid.boot.lang.Log;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUserMessageSession;
import com.milera.community.util.SimpleToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class UserMessageSessionListManager {

    private static final String TAG = "UserMessageSessionListManager";

    public static UserMessageSessionListManager getInstance() {
        UserMessageSessionListManager instance = InstanceHolder.sInstance;
        // Set once the instance has been obtained; isInit reads it with no synchronization.
        sInit = true;
        return instance;
    }

    private static boolean sInit;

    public static boolean isInit() {
        return sInit;
    }

    public static class SessionUserMessageSession {
        /**
         * The user the list was loaded for; readers compare it with the current session user so
         * they can drop a stale list after an account switch.
         */
        public int sessionUserId;
        @Nullable
        public List<TrustedUserMessageSession> sessionList;
    }

    public interface OnUserMessageSessionUpdateListener {
        void onUserMessageSessionUpdate(@NonNull SessionUserMessageSession data);
    }

    /**
     * A shared placeholder value, since only the keys of the listener map are used.
     */
    private final Object EMPTY_OBJECT = new Object();

    /**
     * The map holds its keys weakly, so a listener that nothing else references can drop out
     * without being removed. WeakHashMap is not thread-safe, so every access here locks on the
     * map.
     */
    private final WeakHashMap<OnUserMessageSessionUpdateListener, Object> mUpdateListeners = new WeakHashMap<>();

    private final TaskQueue mActionQueue;

    /**
     * Written only from the UI-thread runnable posted by sync, through
     * onUserMessageSessionListLoad.
     */
    @Nullable
    private SessionUserMessageSession mData;

    private UserMessageSessionListManager() {
        Log.v(TAG, "init");
        mActionQueue = new TaskQueue(1);
        sync();
    }

    private void onUserMessageSessionListLoad(SessionUserMessageSession data) {
        // A null load is logged and ignored, and the previous mData and listeners stay as they
        // were.
        if (data == null) {
            Log.e(TAG, "ignore null SessionUserMessageSession");
        } else {
            mData = data;
            notifySessionUserMessageSessionUpdate();
        }
    }

    public void notifySessionUserMessageSessionUpdate() {
        int sessionUserId = SessionManager.getInstance().getSessionUserId();
        SessionUserMessageSession data = new SessionUserMessageSession();
        data.sessionUserId = sessionUserId;
        SessionUserMessageSession old = mData;
        // Example: mData was loaded for user 12 and the session is now user 34, so listeners get
        // sessionUserId 34 with a null sessionList.
        if (old != null && old.sessionUserId == sessionUserId) {
            data.sessionList = old.sessionList;
        }

        List<OnUserMessageSessionUpdateListener> listeners;
        // A snapshot is taken under the lock so that callbacks run outside it, and a listener can
        // add or remove listeners during its callback without a ConcurrentModificationException.
        synchronized (mUpdateListeners) {
            listeners = new ArrayList<>(mUpdateListeners.keySet());
        }

        for (OnUserMessageSessionUpdateListener listener : listeners) {
            // Every listener gets the same data instance, so a listener that changes it affects
            // the ones after it.
            listener.onUserMessageSessionUpdate(data);
        }
    }

    @NonNull
    public SessionUserMessageSession getSessionUserMessageSession() {
        int sessionUserId = SessionManager.getInstance().getSessionUserId();
        SessionUserMessageSession data = new SessionUserMessageSession();
        data.sessionUserId = sessionUserId;
        SessionUserMessageSession old = mData;
        if (old != null && old.sessionUserId == sessionUserId) {
            data.sessionList = old.sessionList;
        }
        return data;
    }

    /**
     * itemData.auth must be non-null before the request is built. The result is handled on the
     * main thread; on code 0 the list is fetched again rather than edited locally, so listeners
     * see the removal only after that sync completes.
     */
    public void removeItem(TrustedUserMessageSession itemData) {
        (ApiManager.getInstance().getApi().removeUserMessageSession(itemData.auth.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<Object> data) throws Exception {
                        if (data.code == 0) {
                            sync();
                        }else {
                            SimpleToastUtil.showServerError(data.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        SimpleToastUtil.showUnknownError();
                    }
                });
    }

    public void addOnUserMessageSessionUpdateListener(OnUserMessageSessionUpdateListener listener) {
        synchronized (mUpdateListeners) {
            mUpdateListeners.put(listener, EMPTY_OBJECT);
        }
    }

    public void removeOnUserMessageSessionUpdateListener(OnUserMessageSessionUpdateListener listener) {
        synchronized (mUpdateListeners) {
            mUpdateListeners.remove(listener);
        }
    }

    public void sync() {
        // Enqueuing is skipped when getWaitCount reports more than one task; for example, 2
        // returns at once, while 0 or 1 adds another task.
        final int waitCount = mActionQueue.getWaitCount();
        if (waitCount > 1) {
            Log.v(TAG, "sync ignore with wait count", waitCount);
            return;
        }
        mActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    final int sessionUserId = SessionManager.getInstance().getSessionUserId();
                    // With no signed-in user (id 0 or below) nothing is fetched and mData stays
                    // unchanged.
                    if (sessionUserId <= 0) {
                        Log.v(TAG, "sync ignore with sessionUserId", sessionUserId);
                        return;
                    }

                    // blockingGet runs on the queue's thread; a failed request throws into the
                    // catch below, and nothing is delivered.
                    final TrustedResponse<List<TrustedUserMessageSession>> response = ApiManager.getInstance()
                            .getMessageApi()
                            .getUserMessageSessionList()
                            .blockingGet();

                    if (response.code != 0) {
                        Log.e(TAG, "getUserMessageSessionList fail", response.message);
                        return;
                    }

                    // Runs only after the list request succeeded, and before the UI-thread update
                    // is posted.
                    MessageManager.getInstance().sync();

                    Threads.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            SessionUserMessageSession data = new SessionUserMessageSession();
                            // Uses the id captured before the request, so if the user switched in
                            // the meantime the list is tagged with the old id and the readers' id
                            // check drops it.
                            data.sessionUserId = sessionUserId;
                            data.sessionList = response.data;
                            onUserMessageSessionListLoad(data);
                        }
                    });
                } catch (Throwable e) {
                    // Any failure is only printed, and no listener is told.
                    e.printStackTrace();
                }
            }
        });
    }

    private static class InstanceHolder {
        private static final UserMessageSessionListManager sInstance = new UserMessageSessionListManager();
    }
}

/*
 * Keeps the current user's message-session list in the package-named process and pushes it to
 * weakly held listeners. sync() fetches the list on a task queue, then hops to the UI thread to
 * store it in mData and notify. removeItem() deletes one session and calls sync() on success.
 * Every read or notify pairs the cached list with the live session user id, so a list loaded for
 * one user is never handed out under another. In any other process the public methods do nothing
 * or return an empty snapshot.
 */
package com.milera.community.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUserMessageSession;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.manager.ProcessManager;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import timber.log.Timber;

/**
 * 用户消息session列表管理
 */
public class UserMessageSessionListManager {

    /**
     * The user id the snapshot was built for, plus that user's sessions, or null when none are
     * cached for that id.
     */
    public static class SessionUserMessageSession {
        public int sessionUserId;
        @Nullable
        public List<TrustedUserMessageSession> sessionList;
    }

    public interface OnUserMessageSessionUpdateListener {
        void onUserMessageSessionUpdate(@NonNull SessionUserMessageSession messageSession);
    }

    private final Object EMPTY_OBJECT = new Object();

    private static class InstanceHolder {
        private static final UserMessageSessionListManager sInstance = new UserMessageSessionListManager();
    }

    /**
     * Becomes true once getInstance has returned the holder instance; isInit reads it without
     * locking.
     */
    private static boolean sInit;

    public static UserMessageSessionListManager getInstance() {
        // Touching InstanceHolder creates the instance on first use, which also runs the first
        // sync() from the constructor.
        UserMessageSessionListManager ret = InstanceHolder.sInstance;
        sInit = true;
        return ret;
    }

    public static boolean isInit() {
        return sInit;
    }

    /**
     * The last list loaded by sync. It is written only on the UI thread and replaced as a whole,
     * so readers copy the reference once before using it.
     */
    @Nullable
    private SessionUserMessageSession mData;

    /**
     * Listeners are weak keys, so a caller must keep its own strong reference or it stops
     * receiving updates once collected. The map is guarded by synchronizing on itself.
     */
    private final WeakHashMap<OnUserMessageSessionUpdateListener, Object> mUpdateListeners = new WeakHashMap<>();

    private final TaskQueue mActionQueue = new TaskQueue(1);

    private UserMessageSessionListManager() {
        Timber.v("init");
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        sync();
    }

    private void onUserMessageSessionListLoad(SessionUserMessageSession data) {
        if (data == null) {
            Timber.e("ignore null SessionUserMessageSession");
            return;
        }
        mData = data;
        notifySessionUserMessageSessionUpdate();//分发消息
    }

    public void notifySessionUserMessageSessionUpdate() {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        int sessionUserMessageSession = SessionManager.getInstance().getSessionUserId();

        SessionUserMessageSession data = new SessionUserMessageSession();
        data.sessionUserId = sessionUserMessageSession;
        SessionUserMessageSession current = mData;
        // Reuse the cached list only if it was loaded for the current user. For example, a cache
        // for user 42 while user 7 is signed in yields user 7 with a null list.
        if (current != null && current.sessionUserId == sessionUserMessageSession) {
            data.sessionList = current.sessionList;
        }

        List<OnUserMessageSessionUpdateListener> listeners;
        synchronized (mUpdateListeners) {
            // Copy the keys under the lock and call listeners outside it, so a listener can add or
            // remove listeners during its callback.
            listeners = new ArrayList<>(mUpdateListeners.keySet());
        }
        for (OnUserMessageSessionUpdateListener l : listeners) {
            l.onUserMessageSessionUpdate(data);
        }
    }

    @NonNull
    public SessionUserMessageSession getSessionUserMessageSession() {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            // Outside the target process the snapshot has user id 0 and a null list.
            return new SessionUserMessageSession();
        }
        int sessionUserMessageSession = SessionManager.getInstance().getSessionUserId();
        SessionUserMessageSession data = new SessionUserMessageSession();
        data.sessionUserId = sessionUserMessageSession;
        SessionUserMessageSession current = mData;
        if (current != null && current.sessionUserId == sessionUserMessageSession) {
            data.sessionList = current.sessionList;
        }
        return data;
    }

    public void removeItem(final TrustedUserMessageSession item) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        // The request runs on the io scheduler and its result is handled on the main thread. A
        // zero code triggers a refetch of the list; otherwise the server's error is shown.
        ApiManager.getInstance().getApi().removeUserMessageSession(item.auth.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<Object> r) throws Exception {
                        if (r.code == 0) {
                            sync();
                        } else {
                            SimpleToastUtil.showServerError(r.code, r.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        SimpleToastUtil.showServerError();
                    }
                });
    }

    public void addOnUserMessageSessionUpdateListener(OnUserMessageSessionUpdateListener listener) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mUpdateListeners) {
            mUpdateListeners.put(listener, EMPTY_OBJECT);
        }
    }

    public void removeOnUserMessageSessionUpdateListener(OnUserMessageSessionUpdateListener listener) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mUpdateListeners) {
            mUpdateListeners.remove(listener);
        }
    }

    public void sync() {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        int waitCount = mActionQueue.getWaitCount();
        // Drops the call when the queue's wait count is above 1. With a count of 1 another task is
        // still queued; with 2 this call returns, so repeated calls cannot stack up fetches.
        if (waitCount > 1) {
            Timber.v("sync ignore with wait count", waitCount);
            return;
        }
        mActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isTargetProcess()) {
                        Timber.v("ignore not target process");
                        return;
                    }
                    final int sessionUserId = SessionManager.getInstance().getSessionUserId();
                    // With no signed-in user nothing is fetched, but listeners are still notified
                    // on the UI thread. Because mData only ever holds lists loaded for positive
                    // ids, they receive a null list.
                    if (sessionUserId <= 0) {
                        Timber.v("sync ignore with sessionUserId", sessionUserId);
                        Threads.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                notifySessionUserMessageSessionUpdate();
                            }
                        });
                        return;
                    }
                    // Blocks the queue's thread until the response arrives. The user id captured
                    // above travels with the result, so a list fetched before a user switch is
                    // stored under the old id and not shown to the new user.
                    final TrustedResponse<List<TrustedUserMessageSession>> response = ApiManager.getInstance().getMessageApi().getUserMessageSessionList().blockingGet();
                    if (response.code == 0) {
                        MessageManager.getInstance().sync();//同步消息
                        Threads.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                SessionUserMessageSession sessionUserMessageSession = new SessionUserMessageSession();
                                sessionUserMessageSession.sessionUserId = sessionUserId;
                                sessionUserMessageSession.sessionList = response.data;
                                onUserMessageSessionListLoad(sessionUserMessageSession);
                            }
                        });
                    } else {
                        // On a non-zero code, mData and the listeners are left unchanged.
                        Timber.e("getUserMessageSessionList fail", response.message);
                    }
                } catch (Throwable e) {
                    // Any failure, including a network error thrown by blockingGet, is printed and
                    // the task ends without notifying.
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isTargetProcess() {
        boolean ret;
        try {
            String processName = ProcessManager.getInstance().getProcessName();
            // True only in the process named after the package, which on Android is the app's
            // default process. Any error counts as not the target.
            ret = ContextUtil.getContext().getPackageName().equals(processName);
        } catch (Throwable e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

}

/*
 * Holds the latest messages fetched for the signed-in user and hands them to registered listeners.
 * sync queues a background request on a TaskQueue. On success the result is posted to the UI
 * thread, stored with the user id it was fetched for, and broadcast. getSessionMessages and the
 * broadcast both build a SessionMessages for the current session user. They attach the stored
 * messages only when the stored user id matches, so messages fetched for another user are not
 * returned. Listeners are held weakly.
 */
package com.milera.community.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.okandroid.boot.lang.Log;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMessages;
import com.milera.community.data.api.entity.trusted.TrustedResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MessageManager {

    private static final String TAG = "MessageManager";

    private static boolean sInit;

    public static MessageManager getInstance() {
        MessageManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    public static boolean isInit() {
        return sInit;
    }

    private static class InstanceHolder {
        private static final MessageManager sInstance = new MessageManager();
    }

    /**
     * The first getInstance starts a fetch immediately; the fetch does nothing if no user is
     * signed in.
     */
    private MessageManager() {
        Log.v(TAG, "init");
        sync();
    }

    public static class SessionMessages {
        public int sessionUserId;
        @Nullable
        public TrustedMessages messages;
    }

    private final Object EMPTY_OBJECT = new Object();
    /**
     * Weak keys let listeners that are no longer referenced be collected; the values are just the
     * EMPTY_OBJECT marker. A caller must keep a strong reference to its listener to keep receiving
     * updates.
     */
    private final WeakHashMap<OnMessagesUpdateListener, Object> mUpdateListeners = new WeakHashMap<>();

    public interface OnMessagesUpdateListener {
        void onMessagesUpdate(@NonNull SessionMessages sessionMessages);
    }

    @Nullable private SessionMessages mSessionMessages;

    private void onMessageLoad(@Nullable SessionMessages sessionMessages) {
        if (null == sessionMessages) {
            Log.e(TAG, "ignore null sessionMessages");
        } else {
            mSessionMessages = sessionMessages;
            notifyMessagesUpdate();
        }
    }

    /**
     * Example: messages stored for user 5 while the session user is now 7, so listeners get
     * sessionUserId 7 with null messages. The listener set is copied under the lock, so callbacks
     * can add or remove listeners without ConcurrentModificationException. Callbacks run on the
     * calling thread.
     */
    public void notifyMessagesUpdate() {
        int sessionUserId = SessionManager.getInstance().getSessionUserId();
        SessionMessages sessionMessagesTmp = new SessionMessages();
        sessionMessagesTmp.sessionUserId = sessionUserId;
        SessionMessages sessionMessagesOriginal = mSessionMessages;
        if (null != sessionMessagesOriginal && sessionMessagesOriginal.sessionUserId == sessionUserId) {
            sessionMessagesTmp.messages = sessionMessagesOriginal.messages;
        }
        final List<OnMessagesUpdateListener> listeners;
        synchronized (mUpdateListeners) {
            listeners = new ArrayList<>(mUpdateListeners.keySet());
        }

        for (OnMessagesUpdateListener l : listeners) {
            l.onMessagesUpdate(sessionMessagesTmp);
        }
    }

    @NonNull
    public SessionMessages getSessionMessages() {
        int sessionUserId = SessionManager.getInstance().getSessionUserId();
        SessionMessages sessionMessagesTmp = new SessionMessages();
        sessionMessagesTmp.sessionUserId = sessionUserId;
        SessionMessages sessionMessagesOriginal = mSessionMessages;
        if (null != sessionMessagesOriginal && sessionMessagesOriginal.sessionUserId == sessionUserId) {
            sessionMessagesTmp.messages = sessionMessagesOriginal.messages;
        }
        return sessionMessagesTmp;
    }

    public void addOnMessagesUpdateListener(OnMessagesUpdateListener l) {
        synchronized (mUpdateListeners) {
            mUpdateListeners.put(l, EMPTY_OBJECT);
        }
    }

    public void removeOnMessagesUpdateListener(OnMessagesUpdateListener l) {
        synchronized (mUpdateListeners) {
            mUpdateListeners.remove(l);
        }
    }

    private final TaskQueue mActionQueue = new TaskQueue(1);

    /**
     * Returns at once when getWaitCount reports more than one waiting task, which caps the backlog
     * of repeated sync calls.
     */
    public void sync() {
        final int waitCount = mActionQueue.getWaitCount();
        if (waitCount > 1) {
            Log.v(TAG, "sync ignore with wait count", waitCount);
            return;
        }
        mActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    // The user id is read when the task runs, not when it was queued. An id of 0
                    // or below means no fetch.
                    final int sessionUserId = SessionManager.getInstance().getSessionUserId();
                    if (sessionUserId <= 0) {
                        Log.v(TAG, "sync ignore with sessionUserId", sessionUserId);
                        return;
                    }

                    // blockingGet blocks the queue's worker until the response arrives. A non-zero
                    // code is only logged, and any exception is swallowed, so the previously
                    // stored messages remain.
                    final TrustedResponse<TrustedMessages> response = ApiManager.getInstance().getMessageApi().getAllMessages().blockingGet();
                    if (response.code == 0) {
                        // The stored state changes on the UI thread, and the captured
                        // sessionUserId tags the data with the user it was fetched for.
                        Threads.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                SessionMessages sessionMessages = new SessionMessages();
                                sessionMessages.sessionUserId = sessionUserId;
                                sessionMessages.messages = response.data;
                                onMessageLoad(sessionMessages);
                            }
                        });
                    } else {
                        Log.e(TAG, "get all messages fail", response.message);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

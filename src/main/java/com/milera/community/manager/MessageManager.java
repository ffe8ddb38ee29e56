/*
 * Keeps the signed-in user's messages in memory and pushes them to registered listeners. The first
 * getInstance builds the instance, and its constructor starts a sync. Each sync runs as a task on
 * mActionQueue, fetches all messages with a blocking API call and posts the outcome through
 * Threads.runOnUi, where onMessageLoad caches it and notifyMessagesUpdate fans it out. Readers
 * always get a fresh SessionMessages for the current session user, carrying cached messages only
 * when they were loaded for that user. Syncing and listener registration are skipped unless the
 * process name equals the package name.
 */
package com.milera.community.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMessages;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.manager.ProcessManager;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import timber.log.Timber;

public class MessageManager {

    /**
     * sInit is set after the holder builds the instance, so isInit stays false while the
     * constructor runs and becomes true once any caller has the instance.
     */
    public static MessageManager getInstance() {
        MessageManager messageManager = InstanceHolder.sInstance;
        sInit = true;
        return messageManager;
    }

    public static boolean isInit() {
        return sInit;
    }

    private MessageManager() {
        Timber.v("init");
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }

        sync();
    }

    public interface OnMessagesUpdateListener {
        void onMessagesUpdate(@NonNull SessionMessages data);
    }

    public static class SessionMessages {
        public int sessionUserId;
        @Nullable
        public TrustedMessages messages;
    }

    /**
     * Placeholder value that makes the WeakHashMap a weak set; a listener with no other strong
     * reference can be collected and then stops getting updates.
     */
    private final Object EMPTY_OBJECT = new Object();
    private final WeakHashMap<OnMessagesUpdateListener, Object> mUpdateListeners = new WeakHashMap<>();
    private final TaskQueue mActionQueue = new TaskQueue(1);
    /**
     * Written only by onMessageLoad; readers copy it into a local so the null check and the later
     * use see the same object.
     */
    @Nullable private SessionMessages mSessionMessages;

    private void onMessageLoad(final SessionMessages sessionMessages) {
        if (sessionMessages == null) {
            Timber.e("ignore null sessionMessages");
            return;
        }

        mSessionMessages = sessionMessages;

        notifyMessagesUpdate();
    }

    public void notifyMessagesUpdate() {
        int sessionUserId = SessionManager.getInstance().getSessionUserId();
        SessionMessages tempSessionMessages = new SessionMessages();
        tempSessionMessages.sessionUserId = sessionUserId;
        SessionMessages sessionMessages = mSessionMessages;
        // Example: with cached data for user 42 and a session now on user 57, messages stay null,
        // so no listener sees another account's messages.
        if (sessionMessages != null && sessionMessages.sessionUserId == sessionUserId) {
            tempSessionMessages.messages = sessionMessages.messages;
        }

        List<OnMessagesUpdateListener> listeners;
        // Listeners are copied under the lock and called outside it, so a listener can add or
        // remove listeners during its own callback.
        synchronized (mUpdateListeners) {
            listeners = new ArrayList<>(mUpdateListeners.keySet());
        }
        for (OnMessagesUpdateListener listener : listeners) {
            listener.onMessagesUpdate(tempSessionMessages);
        }
    }

    @NonNull
    public SessionMessages getSessionMessages() {
        int sessionUserId = SessionManager.getInstance().getSessionUserId();
        SessionMessages tempSessionMessages = new SessionMessages();
        tempSessionMessages.sessionUserId = sessionUserId;
        SessionMessages sessionMessages = mSessionMessages;
        if (sessionMessages != null && sessionMessages.sessionUserId == sessionUserId) {
            tempSessionMessages.messages = sessionMessages.messages;
        }

        return tempSessionMessages;
    }

    public void addOnMessagesUpdateListener(OnMessagesUpdateListener listener) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }

        synchronized (mUpdateListeners) {
            mUpdateListeners.put(listener, EMPTY_OBJECT);
        }
    }

    public void removeOnMessagesUpdateListener(OnMessagesUpdateListener listener) {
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

        // More than one waiting task means a later sync is already queued and will read the
        // session when it runs, so this request is dropped.
        int waitCount = mActionQueue.getWaitCount();
        if (waitCount > 1) {
            Timber.v("sync ignore with wait count: %s", waitCount);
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
                    // With no signed-in user nothing is fetched, but listeners still hear the
                    // current state, with null messages.
                    if (sessionUserId <= 0) {
                        Timber.v("sync ignore with sessionUserId: %s", sessionUserId);
                        Threads.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                notifyMessagesUpdate();
                            }
                        });
                        return;
                    }

                    TrustedResponse<TrustedMessages> response = ApiManager.getInstance()
                                                                          .getMessageApi()
                                                                          .getAllMessages()
                                                                          .blockingGet();
                    // Code 0 is success; the result is tagged with the user id read before the
                    // request, so if the session switched in the meantime the notify step hides
                    // it.
                    if (response.code == 0) {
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
                        // The previous cache is kept and re-sent if it still belongs to the
                        // session user.
                        Timber.e("get all messages fail: %s", response.message);
                        Threads.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                notifyMessagesUpdate();
                            }
                        });
                    }
                } catch (Throwable e) {
                    // Any exception, from the API call or elsewhere, still ends in a notification,
                    // as do the other exits past the process check.
                    e.printStackTrace();
                    Threads.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            notifyMessagesUpdate();
                        }
                    });
                }
            }
        });
    }

    private boolean isTargetProcess() {
        try {
            String currentProcessName = ProcessManager.getInstance().getProcessName();
            String packageName = ContextUtil.getContext().getPackageName();
            // If either name cannot be read, false is returned, which turns every guarded method
            // into a no-op.
            return packageName.equals(currentProcessName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean sInit;

    private static class InstanceHolder {
        private static final MessageManager sInstance = new MessageManager();
    }
}

/*
 * Records, only in memory, which albums and which album tracks have been played. It notifies
 * registered remote callbacks whenever a record is added. A record is a key in one of two maps,
 * and the shared EMPTY_OBJECT is stored as the value, so a non-null lookup means "played".
 * addHistory writes both maps under the instance lock and then broadcasts a change. The two has…
 * queries take the same lock, so readers never see one map updated without the other.
 */
package com.milera.community.service;

import android.os.RemoteCallbackList;

import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.thread.TaskQueue;

import java.util.HashMap;

import timber.log.Timber;

public class AlbumPlayerHistoryServiceProvider {

    /**
     * create() supplies the single instance returned by getInstance(); the constructor is private,
     * so this is the only way to obtain one.
     */
    private static final Singleton<AlbumPlayerHistoryServiceProvider> sInstance = new Singleton<AlbumPlayerHistoryServiceProvider>() {
        @Override
        protected AlbumPlayerHistoryServiceProvider create() {
            return new AlbumPlayerHistoryServiceProvider();
        }
    };

    static AlbumPlayerHistoryServiceProvider getInstance() {
        return sInstance.get();
    }

    /**
     * Presence marker only; the values are never read, only tested against null.
     */
    private static final Object EMPTY_OBJECT = new Object();

    private final HashMap<String, Object> mAlbumHistoryData = new HashMap<>();
    private final HashMap<String, Object> mAlbumAudioHistoryData = new HashMap<>();

    /**
     * For example, album 12 gives the key "12".
     */
    private String getAlbumHistoryKey(int albumId) {
        return String.valueOf(albumId);
    }

    /**
     * The colon separates the two numbers, so album 12 / audio 7 gives "12:7" and cannot collide
     * with album 1 / audio 27, which gives "1:27"; an audio id of -1 gives "12:-1".
     */
    private String getAlbumAudioHistoryKey(int albumId, int audioId) {
        return albumId + ":" + audioId;
    }

    public void addHistory(int albumId, int audioId) {
        String albumHistoryKey = getAlbumHistoryKey(albumId);
        String albumAudioHistoryKey = getAlbumAudioHistoryKey(albumId, audioId);
        synchronized (this) {
            // Re-adding an existing record just overwrites the same key, so duplicates are
            // harmless but still trigger a notification.
            mAlbumHistoryData.put(albumHistoryKey, EMPTY_OBJECT);
            mAlbumAudioHistoryData.put(albumAudioHistoryKey, EMPTY_OBJECT);
        }
        // Called outside the synchronized block, so the broadcast is not issued while this
        // instance is locked.
        notifyCallbackChanged();
    }

    public synchronized boolean hasAlbumHistory(int albumId) {
        String albumHistoryKey = getAlbumHistoryKey(albumId);
        return mAlbumHistoryData.get(albumHistoryKey) != null;
    }

    public synchronized boolean hasAlbumAudioHistory(int albumId, int audioId) {
        String albumAudioHistoryKey = getAlbumAudioHistoryKey(albumId, audioId);
        return mAlbumAudioHistoryData.get(albumAudioHistoryKey) != null;
    }

    /**
     * RemoteCallbackList tracks Binder callbacks from other processes and drops those whose
     * process has died.
     */
    private final RemoteCallbackList<IAlbumPlayerHistoryServiceCallback> mRemoteCallbacks = new RemoteCallbackList<>();

    void addCallback(IAlbumPlayerHistoryServiceCallback callback) {
        // A null callback is ignored rather than registered.
        if (callback == null) {
            return;
        }
        mRemoteCallbacks.register(callback);
    }

    private final TaskQueue mCallbackQueueChanged = new TaskQueue(1);

    private void notifyCallbackChanged() {
        mCallbackQueueChanged.skipQueue();
        // The broadcast runs as a task on mCallbackQueueChanged, not on the thread that added the
        // history.
        mCallbackQueueChanged.enqueue(new Runnable() {
            @Override
            public void run() {
                Timber.v("notifyCallbackChanged");
                // Only one beginBroadcast/finishBroadcast pair may be open at a time on a
                // RemoteCallbackList, hence the lock and the finally.
                synchronized (mRemoteCallbacks) {
                    final int count = mRemoteCallbacks.beginBroadcast();
                    try {
                        for (int i = 0; i < count; i++) {
                            // Each callback has its own try, so one failing or dead client does
                            // not stop the rest from being notified.
                            try {
                                IAlbumPlayerHistoryServiceCallback broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                                broadcastItem.onAlbumPlayerHistoryChanged();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        mRemoteCallbacks.finishBroadcast();
                    }
                }
            }
        });
    }

    private boolean isTargetProcess() {
        return true;
    }

    /**
     * 避免外部调用去初始化实例
     */
    private AlbumPlayerHistoryServiceProvider() {
        Timber.v("init");
        // isTargetProcess() returns true, so construction only logs "init" and nothing is skipped.
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }

    }
}

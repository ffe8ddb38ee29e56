/*
 * Gives the app one handle on an album play-history service reached through a named binder from
 * ServiceManager. Queries and updates pass straight to that service. Any failure is printed and
 * turned into a default, so callers never see an exception. The constructor registers one remote
 * callback with the service, and when it fires, the change is fanned out to every local Callback
 * added through addCallback.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import com.milera.community.service.IAlbumPlayerHistoryService;
import com.milera.community.service.IAlbumPlayerHistoryServiceCallback;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import timber.log.Timber;

public class AlbumPlayerHistoryManager {

    /**
     * Shared placeholder value; only the map's keys matter.
     */
    private final Object EMPTY_OBJECT = new Object();
    private static final Singleton<AlbumPlayerHistoryManager> sInstance = new Singleton<AlbumPlayerHistoryManager>() {
        @Override
        protected AlbumPlayerHistoryManager create() {
            return new AlbumPlayerHistoryManager();
        }
    };

    public interface Callback {
        void onAlbumPlayerHistoryChanged();
    }

    public static AlbumPlayerHistoryManager getInstance() {
        return sInstance.get();
    }

    /**
     * Weak keys let a listener that is never removed drop out once nothing else references it.
     * Every access holds the map's lock because the remote callback may arrive on another thread.
     */
    private final WeakHashMap<Callback, Object> mCallbacks;
    private IAlbumPlayerHistoryServiceCallback mRemoteCallback = new IAlbumPlayerHistoryServiceCallback.Stub() {
        @Override
        public void onAlbumPlayerHistoryChanged() {
            List<Callback> callbacks;
            synchronized (mCallbacks) {
                // Copying the keys under the lock and notifying outside it lets a listener add or
                // remove callbacks during notification without a ConcurrentModificationException.
                callbacks = new ArrayList<>(mCallbacks.keySet());
            }
            for (Callback callback : callbacks) {
                callback.onAlbumPlayerHistoryChanged();
            }
        }
    };

    private AlbumPlayerHistoryManager() {
        Timber.v("init");
        mCallbacks = new WeakHashMap<>();
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }

        // Registration happens once per instance; if it throws, the trace is printed and this
        // instance receives no change events, since nothing here retries it.
        try {
            getService().addCallback(mRemoteCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void addCallback(Callback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mCallbacks) {
            mCallbacks.put(callback, EMPTY_OBJECT);
        }
    }

    public void removeCallback(Callback callback) {
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }
    /**
     * Returns true, so the process guards in the constructor and callback methods never return
     * early.
     */
    private boolean isTargetProcess() {
        return true;
    }

    public void addHistory(int albumId, int audioId) {
        try {
            getService().addHistory(albumId, audioId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Any failure, including a missing service, yields false, which callers cannot tell apart from
     * having no history.
     */
    public boolean hasAlbumHistory(int albumId) {
        try {
            return getService().hasAlbumHistory(albumId);
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    public boolean hasAlbumAudioHistory(int albumId, int audioId) {
        try {
            return getService().hasAlbumAudioHistory(albumId, audioId);
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    private IAlbumPlayerHistoryService getService() throws RemoteException {
        return IAlbumPlayerHistoryService.Stub.asInterface(
                ServiceManager.getInstance().fetchService("zcool_community_album_player_history"));
    }

}

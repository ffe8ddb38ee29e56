/*
 * Gives the app one handle on an album player service reached through a named binder from
 * ServiceManager. Playback commands are forwarded, and any failure is printed and dropped. Queries
 * return 0 or null when the call fails. One remote callback, registered in the constructor, relays
 * player changes to every local Callback added through addCallback.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.service.IAlbumPlayerService;
import com.milera.community.service.IAlbumPlayerServiceCallback;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import timber.log.Timber;

public class AlbumPlayerManager {

    /**
     * Placeholder value for the callback map, whose keys alone carry meaning.
     */
    private final Object EMPTY_OBJECT = new Object();
    private static final Singleton<AlbumPlayerManager> sInstance = new Singleton<AlbumPlayerManager>() {
        @Override
        protected AlbumPlayerManager create() {
            return new AlbumPlayerManager();
        }
    };

    public interface Callback {
        void onAlbumPlayerChanged();
    }

    public static AlbumPlayerManager getInstance() {
        return sInstance.get();
    }

    /**
     * Weakly keyed, so listeners that are never removed can still be collected. Guarded by its own
     * lock because notifications may come from a binder thread.
     */
    private final WeakHashMap<Callback, Object> mCallbacks;
    private IAlbumPlayerServiceCallback mRemoteCallback = new IAlbumPlayerServiceCallback.Stub() {
        @Override
        public void onAlbumPlayerChanged() {
            List<Callback> callbacks;
            synchronized (mCallbacks) {
                // The snapshot lets listeners register or unregister during notification, and
                // keeps the lock from being held while their code runs.
                callbacks = new ArrayList<>(mCallbacks.keySet());
            }
            for (Callback callback : callbacks) {
                callback.onAlbumPlayerChanged();
            }
        }
    };

    private AlbumPlayerManager() {
        Timber.v("init");
        mCallbacks = new WeakHashMap<>();
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }

        try {
            // Registered once per instance; a failure here is only printed, leaving local
            // callbacks without change notifications.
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
     * Like the other commands below, errors from the lookup or the call are printed and not
     * rethrown, so callers get no sign of failure.
     */
    public void updatePlayAlbumPlayAudioId(int audioId) {
        try {
            getService().updatePlayAlbumPlayAudioId(audioId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void updatePlayAlbum(TrustedAlbum trustedAlbum) {
        try {
            getService().updatePlayAlbum(trustedAlbum);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void pre() {
        try {
            getService().pre();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void next() {
        try {
            getService().next();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void resume() {
        try {
            getService().resume();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void pause() {
        try {
            getService().pause();
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void release() {
        try {
            getService().release();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A failed call yields 0, so callers cannot tell a failure from a service that itself reports
     * 0; prePlayAudioId and nextPlayAudioId share this fallback.
     */
    public int getPlayAudioId() {
        try {
            return getService().getPlayAudioId();
        } catch (Throwable throwable){
            throwable.printStackTrace();
            return 0;
        }
    }

    public int prePlayAudioId() {
        try {
            return getService().prePlayAudioId();
        } catch (Throwable throwable){
            throwable.printStackTrace();
            return 0;
        }
    }

    public int nextPlayAudioId() {
        try {
            return getService().nextPlayAudioId();
        }
        catch (Throwable throwable){
            throwable.printStackTrace();
            return 0;
        }
    }

    @Nullable
    public TrustedAlbum getPlayTrustedAlbum() {
        try {
            return getService().getPlayTrustedAlbum();
        } catch (Throwable throwable){
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * asInterface returns a local object when the binder lives in this process and a proxy
     * otherwise. If the lookup yields no binder, it returns null, and the resulting
     * NullPointerException is caught by the calling method.
     */
    private IAlbumPlayerService getService() throws RemoteException {
        return IAlbumPlayerService.Stub.asInterface(
                ServiceManager.getInstance().fetchService("zcool_community_album_player"));
    }


    /**
     * Returns true, so the guards in the constructor, addCallback and removeCallback never skip
     * their work.
     */
    private boolean isTargetProcess() {
        return true;
    }

}

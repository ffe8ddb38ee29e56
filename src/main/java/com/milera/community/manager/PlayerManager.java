/*
 * Fronts a remote player service. Control calls and state queries are forwarded through an
 * interface fetched by name on each call, and failures are printed and turned into 0, false or a
 * no-op. Events flow the other way through mRemoteCallback, which the constructor registers once;
 * it copies the local callback set and relays each event to every registered Callback. Process
 * checks guard registration but always pass here.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;
import com.milera.community.service.IPlayerService;
import com.milera.community.service.IPlayerServiceCallback;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import timber.log.Timber;

public class PlayerManager {

    //@formatter:off
    public static final int STATE_NONE      = 0;
    public static final int STATE_STOPPED   = 1;
    public static final int STATE_PAUSED    = 2;
    public static final int STATE_PLAYING   = 3;
    public static final int STATE_BUFFERING = 4;
    public static final int STATE_ENDED     = 5;
    //@formatter:on

    public String getStateName(int state) {
        // Turns a state code into its constant's name for logging; codes outside 0 to 5, such as 7
        // or -1, give "unknown".
        String state_name;
        switch (state) {
            case STATE_NONE:
                state_name = "STATE_NONE";
                break;
            case STATE_STOPPED:
                state_name = "STATE_STOPPED";
                break;
            case STATE_PAUSED:
                state_name = "STATE_PAUSED";
                break;
            case STATE_PLAYING:
                state_name = "STATE_PLAYING";
                break;
            case STATE_BUFFERING:
                state_name = "STATE_BUFFERING";
                break;
            case STATE_ENDED:
                state_name = "STATE_ENDED";
                break;
            default:
                state_name = "unknown";
                break;
        }
        return state_name;
    }

    private static final Singleton<PlayerManager> sInstance = new Singleton<PlayerManager>() {
        @Override
        protected PlayerManager create() {
            return new PlayerManager();
        }
    };

    public static PlayerManager getInstance() {
        return sInstance.get();
    }

    public interface Callback {
        void onPlaybackChanged();

        void onPlaybackError(String message);
    }

    /**
     * Placeholder value so the WeakHashMap acts as a weak set; a Callback with no other strong
     * reference may be collected and silently stop receiving events.
     */
    private final Object EMPTY_OBJECT = new Object();
    private final WeakHashMap<Callback, Object> mCallbacks = new WeakHashMap<>();

    /**
     * This stub is the object handed to the service; for a cross-process call its methods run on a
     * binder thread, so Callback implementations cannot assume the main thread.
     */
    private IPlayerServiceCallback mRemoteCallback = new IPlayerServiceCallback.Stub() {
        @Override
        public void onPlaybackChanged() {
            List<Callback> callbacks;
            synchronized (mCallbacks) {
                // Snapshot under the lock, then dispatch outside it, so callbacks can add or
                // remove themselves during delivery.
                callbacks = new ArrayList<>(mCallbacks.keySet());
            }
            for (Callback callback : callbacks) {
                callback.onPlaybackChanged();
            }
        }

        @Override
        public void onPlaybackError(String message) {
            List<Callback> callbacks;
            synchronized (mCallbacks) {
                callbacks = new ArrayList<>(mCallbacks.keySet());
            }
            for (Callback callback : callbacks) {
                callback.onPlaybackError(message);
            }
        }
    };

    private PlayerManager() {
        Timber.v("init");

        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }

        // If registration throws, it is not retried later, and local callbacks then receive no
        // events even though addCallback still accepts them.
        try {
            getService().addCallback(mRemoteCallback);
        } catch (Throwable e) {
            e.printStackTrace();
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

    public int getState() {
        try {
            return getService().getState();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // On failure 0 is returned, which equals STATE_NONE.
        return 0;
    }

    public boolean isPlaying() {
        try {
            return getService().isPlaying();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Position, duration and buffer values all fall back to 0 when the service is unreachable, so
     * 0 cannot be told apart from a real reading.
     */
    public long getCurrentPosition() {
        try {
            return getService().getCurrentPosition();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getDuration() {
        try {
            return getService().getDuration();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getBufferedPosition() {
        try {
            return getService().getBufferedPosition();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getBufferedPercentage() {
        try {
            return getService().getBufferedPercentage();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * All four arguments go to the service as given, including the sync flag, which is not
     * interpreted here.
     */
    public void play(int workId, TrustedAlbum album, TrustedAudio audio, boolean sync) {
        try {
            getService().play(workId, album, audio, sync);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            getService().pause();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            getService().stop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long position) {
        try {
            getService().seekTo(position);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A new interface is obtained on each call; a missing binder makes the following call fail
     * into the caller's catch.
     */
    private IPlayerService getService() throws RemoteException {
        return IPlayerService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_player"));
    }

    // every process is treated as the target process
    private boolean isTargetProcess() {
        return true;
    }
}

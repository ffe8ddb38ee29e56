/*
 * Keeps one album-player session, made of the user uid, the current album and the selected audio
 * id, and drives PlayerManager from it. The session is restored from StorageManager at
 * construction. Every read or change goes through fetchFastForwardSession, which first rebinds the
 * session to the currently logged-in user. Changes are saved as snapshot copies on mSavedQueue,
 * and remote callbacks are told about album or user switches. play() resolves the selected id to a
 * track in the album list, hands it to the player and records history. A player callback
 * auto-advances to the next track when playback finishes.
 */
package com.milera.community.service;

import android.os.RemoteCallbackList;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;
import com.milera.community.manager.AlbumPlayerHistoryManager;
import com.milera.community.manager.PlayerManager;
import com.milera.community.manager.SessionManager;
import com.milera.community.util.AlbumPlayerUpdateHelper;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.StorageManager;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;

import java.lang.reflect.Type;
import java.util.List;

import timber.log.Timber;

public class AlbumPlayerServiceProvider {

    private static final Singleton<AlbumPlayerServiceProvider> sInstance = new Singleton<AlbumPlayerServiceProvider>() {
        @Override
        protected AlbumPlayerServiceProvider create() {
            return new AlbumPlayerServiceProvider();
        }
    };

    static AlbumPlayerServiceProvider getInstance() {
        return sInstance.get();
    }

    /**
     * mType is used both to read and to write the session JSON, so the stored format always
     * matches AlbumPlayerSession's fields.
     */
    private final Gson mGson = new Gson();
    private final Type mType = new TypeToken<AlbumPlayerSession>() {
    }.getType();

    private final PlayerManager.Callback mPlayerCallback = new PlayerManager.Callback() {
        @Override
        public void onPlaybackChanged() {
            final int state = PlayerManager.getInstance().getState();
            String stateName = PlayerManager.getInstance().getStateName(state);
            Timber.v("onPlaybackChanged state:%s, %s", state, stateName);
            // 5: playback finished, auto play the next audio
            if (state == 5) {
                // The track id is captured before posting so the UI-thread task can detect that
                // the user moved on meanwhile.
                final int currentAudioId = getPlayAudioId();
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        final int state1 = PlayerManager.getInstance().getState();
                        // Both re-checks stop a stale auto-advance from overriding a state change
                        // or track change made between the post and this run.
                        if (state1 != 5) {
                            Timber.v("[abort]state changed %s, %s->%s, %s", state, PlayerManager.getInstance().getStateName(state), state1, PlayerManager.getInstance().getStateName(state1));
                            return;
                        }
                        int currentAudioId2 = getPlayAudioId();
                        if (currentAudioId2 != currentAudioId) {
                            Timber.v("[abort]current audio id changed %s->%s", currentAudioId, currentAudioId2);
                            return;
                        }
                        int nextPlayAudioId = nextPlayAudioId();
                        Timber.v("play end, auto play next, current audio id:%s, next audio id:%s", currentAudioId, nextPlayAudioId);
                        // In a one-track album the next id equals the current one, so nothing is
                        // saved and the same track is simply played again.
                        if (nextPlayAudioId != currentAudioId) {
                            updatePlayAlbumPlayAudioId(nextPlayAudioId);
                        }
                        play(true);
                    }
                });
            }
        }

        @Override
        public void onPlaybackError(String msg) {
            // A fresh Throwable is logged only to capture the stack at the point where the error
            // was reported; playback state is left untouched.
            Throwable throwable = new Throwable();
            Timber.e(throwable, "play error %s", msg);
        }
    };

    private final RemoteCallbackList<IAlbumPlayerServiceCallback> mRemoteCallbacks = new RemoteCallbackList<>();

    void addCallback(IAlbumPlayerServiceCallback callback) {
        if (callback == null) {
            return;
        }
        mRemoteCallbacks.register(callback);
    }

    /**
     * Notifications and saves use separate queues, so broadcasting and writing to storage are
     * queued independently.
     */
    private final TaskQueue mCallbackQueueChanged = new TaskQueue(1);
    private final TaskQueue mSavedQueue = new TaskQueue(1);

    private void notifyCallbackChanged() {
        mCallbackQueueChanged.skipQueue();
        mCallbackQueueChanged.enqueue(new Runnable() {
            @Override
            public void run() {
                Timber.v("notifyCallbackChanged");
                synchronized (mRemoteCallbacks) {
                    final int count = mRemoteCallbacks.beginBroadcast();
                    try {
                        for (int i = 0; i < count; i++) {
                            try {
                                IAlbumPlayerServiceCallback broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                                broadcastItem.onAlbumPlayerChanged();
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

    /**
     * Set by the constructor from restoreBlock(). It is replaced as a whole only on a user switch;
     * otherwise callers change the returned object in place and then call saveAsync.
     */
    @NonNull
    private AlbumPlayerSession mFastForwardSession;

    /**
     * When the stored uid matches getFastForwardUid() the live session is returned as is.
     * Otherwise a copy is made that keeps the album and the selection, for example uid -1 becoming
     * 42 after login. Its album.status is set to 0, so, per sendToPlayer, non-free tracks of
     * albums whose fetchWay is not 4 are stopped until the status is 1 again. The copy is then
     * saved, swapped in, broadcast, and a resync is requested.
     */
    @NonNull
    private synchronized AlbumPlayerSession fetchFastForwardSession() {
        int fastForwardUid = getFastForwardUid();
        if (mFastForwardSession.uid == fastForwardUid) {
            return mFastForwardSession;
        }
        AlbumPlayerSession session = mFastForwardSession.copy();
        session.uid = fastForwardUid;
        // 更新了数据
        // 状态需要重置
        if (session.album != null) {
            // copy() shares the TrustedAlbum instance, so this reset also changes the album object
            // the previous session referred to.
            session.album.status = 0;
        }
        saveAsync(session);

        mFastForwardSession = session;
        notifyCallbackChanged(); //  废弃掉旧的内容，通知页面更新
        AlbumPlayerUpdateHelper.sync();//  重新获取信息

        return mFastForwardSession;
    }

    /**
     * Saves only when the id changes, and sends no callback notification, unlike updatePlayAlbum.
     */
    public void updatePlayAlbumPlayAudioId(int audioId) {
        AlbumPlayerSession session = fetchFastForwardSession();
        if (session.playAudioId != audioId) {
            session.playAudioId = audioId;
            saveAsync(session);
        }
    }

    public void updatePlayAlbum(@NonNull TrustedAlbum album) {
        AlbumPlayerSession session = fetchFastForwardSession();
        // A different album id resets playAudioId to 0, which play, pre and next treat as "not
        // specified", i.e. the first track. The same album id keeps the current selection while
        // still replacing the album object.
        if (session.album != null) {
            if (session.album.id != album.id) {
                // 只在不同相册的情况下重置为原始值
                session.playAudioId = 0;
            }
        }
        session.album = album;
        saveAsync(session);
        notifyCallbackChanged();
    }

    /**
     * playback is restarted with play(true) even when pre equals the current id, e.g. in a
     * one-track album or when no album is set and pre is 0.
     */
    public void pre() {
        int audioId = getPlayAudioId();
        int pre = prePlayAudioId();
        if (pre != audioId) {
            updatePlayAlbumPlayAudioId(pre);
        }
        play(true);
    }

    public void next() {
        int audioId = getPlayAudioId();
        int next = nextPlayAudioId();
        if (next != audioId) {
            updatePlayAlbumPlayAudioId(next);
        }
        play(true);
    }

    public void resume() {
        play(false);
    }

    public void pause() {
        PlayerManager.getInstance().pause();
    }

    public void release() {
        PlayerManager.getInstance().stop();
    }

    /**
     * A playAudioId of 0 or less picks the first audio in the list. An id that is not in the list
     * leaves target null, and sendToPlayer then stops the player.
     */
    public void play(final boolean play) {

        AlbumPlayerSession session = fetchFastForwardSession();
        TrustedAudio target = null;
        TrustedAlbum album = session.album;
        if (album != null) {
            final int checkAudioId = session.playAudioId;
            if (album.audioList != null) {
                for (TrustedAudio audio : album.audioList) {
                    if (checkAudioId <= 0) {
                        // 未指定
                        target = audio;
                        break;
                    } else if (audio.id == checkAudioId) {
                        target = audio;
                        break;
                    }
                }
            }
        }
        sendToPlayer(session, album, target, play);
        // History is recorded whenever an album is set, even when sendToPlayer stopped playback;
        // -1 stands for "no matching track".
        if (album != null) {
            AlbumPlayerHistoryManager.getInstance().addHistory(album.id, target == null ? -1 : target.id);
        }
    }

    public int getPlayAudioId() {
        AlbumPlayerSession session = fetchFastForwardSession();
        return session.playAudioId;
    }

    /**
     * Returns 0 when there is no album, no list, an empty list, or when the selected id is not in
     * the list. Otherwise the index wraps backwards: with 3 tracks, index 0 gives (0+3-1)%3 = 2,
     * the last track. An unspecified selection counts as index 0, so it also yields the last
     * track.
     */
    public int prePlayAudioId() {
        int result = 0;
        AlbumPlayerSession session = fetchFastForwardSession();
        TrustedAlbum album = session.album;
        if (album != null) {
            final int checkAudioId = session.playAudioId;
            if (album.audioList != null) {
                int index = -1;
                final int audioCount = album.audioList.size();
                for (int i = 0; i < audioCount; i++) {
                    TrustedAudio audio = album.audioList.get(i);
                    if (checkAudioId <= 0) {
                        // 未指定
                        index = i;
                        break;
                    } else if (audio.id == checkAudioId) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    result = album.audioList.get((index + audioCount - 1) % audioCount).id;
                }
            }
        }
        return result;
    }

    /**
     * Same lookup as prePlayAudioId, wrapping forward: with 3 tracks, index 2 gives (2+1)%3 = 0,
     * the first track. Returns 0 in the same no-match cases.
     */
    public int nextPlayAudioId() {
        int result = 0;
        AlbumPlayerSession session = fetchFastForwardSession();
        TrustedAlbum album = session.album;
        if (album != null) {
            final int checkAudioId = session.playAudioId;
            if (album.audioList != null) {
                int index = -1;
                final int audioCount = album.audioList.size();
                for (int i = 0; i < audioCount; i++) {
                    TrustedAudio audio = album.audioList.get(i);
                    if (checkAudioId <= 0) {
                        // 未指定
                        index = i;
                        break;
                    } else if (audio.id == checkAudioId) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    result = album.audioList.get((index + 1) % audioCount).id;
                }
            }
        }
        return result;
    }

    private void sendToPlayer(@NonNull AlbumPlayerSession session, @Nullable TrustedAlbum album, @Nullable TrustedAudio audio, boolean play) {
        Timber.v("play uid:%s, album:%s, audio:%s", session.uid, album == null ? "null" : album.id, audio == null ? "null" : audio.id);
        // With no album or no resolvable track, the player is stopped instead of being left on an
        // old item.
        if (album == null || audio == null) {
            PlayerManager.getInstance().stop();
            return;
        }
        // A track passes this gate if the album status is 1, or the album fetchWay is 4, or the
        // audio is free; otherwise playback is stopped.
        if (album.status != 1 && album.fetchWay != 4 && !audio.free) {
            PlayerManager.getInstance().stop();
            return;
        }
        PlayerManager.getInstance().play(session.uid, album, audio, play);
    }

    /**
     * Used both as the default uid of a new session and whenever no user is logged in.
     */
    private static final int ANONYMOUS_UID = -1;

    @Nullable
    public TrustedAlbum getPlayTrustedAlbum() {
        AlbumPlayerSession session = fetchFastForwardSession();
        return session.album;
    }

    /**
     * 避免外部调用去初始化实例
     */
    private AlbumPlayerServiceProvider() {
        Timber.v("init");
        if (!isTargetProcess()) {
            Timber.v("ignore not target process");
            return;
        }

        // The session is restored before the player callback is registered, because that callback
        // reads mFastForwardSession through getPlayAudioId.
        mFastForwardSession = restoreBlock();
        PlayerManager.getInstance().addCallback(mPlayerCallback);

        AlbumPlayerActionService.refreshMediaSession();
    }

    private int getFastForwardUid() {
        int sessionUid = SessionManager.getInstance().getSessionUserId();
        // Any session user id of 0 or below is treated as anonymous and mapped to -1.
        if (sessionUid > 0) {
            // 登录用户
            return sessionUid;
        } else {
            // 匿名用户
            return ANONYMOUS_UID;
        }
    }

    @NonNull
    private AlbumPlayerSession restoreBlock() {
        AlbumPlayerSession block = readBlock();
        if (block == null) {
            return new AlbumPlayerSession();
        } else {
            return block;
        }
    }

    @Nullable
    private AlbumPlayerSession readBlock() {
        try {
            String key = getStorageKey();
            String jsonStr = StorageManager.getInstance().get(STORAGE_NAMESPACE, key);
            // No stored value yields null; a JSON parse failure is caught below and also yields
            // null.
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            return mGson.fromJson(jsonStr, mType);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    private void saveAsync(AlbumPlayerSession session) {
        // The copy is taken on the caller's thread, so the queued write sees uid, album and
        // playAudioId as they were at this call. The album object itself is shared, not copied.
        final AlbumPlayerSession realize = session.copy();
        mSavedQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonStr = mGson.toJson(realize, mType);
                    String key = getStorageKey();
                    StorageManager.getInstance().set(STORAGE_NAMESPACE, key, jsonStr);
                } catch (Throwable throwable) {
                    // A failed write is only printed; the in-memory session stays authoritative.
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * One key for every user, so only the most recent session is stored; its uid field is what
     * fetchFastForwardSession compares on the next launch.
     */
    private static String getStorageKey() {
        return STORAGE_KEY_SINGLE;
    }

    private static final String STORAGE_NAMESPACE = "zcool_community_storage_album_player";
    private static final String STORAGE_KEY_SINGLE = "single";

    private boolean isTargetProcess() {
        return true;
    }

    @Keep
    public static class AlbumPlayerSession {

        /**
         * Shallow copy: the album reference is shared between original and copy.
         */
        private AlbumPlayerSession copy() {
            AlbumPlayerSession copy = new AlbumPlayerSession();
            copy.uid = uid;
            copy.album = album;
            copy.playAudioId = playAudioId;
            return copy;
        }

        public int uid = ANONYMOUS_UID;
        public TrustedAlbum album;
        public int playAudioId;
    }
}

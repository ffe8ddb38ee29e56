package com.milera.community.service;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.manager.PlayerManager;
import com.milera.inkstone.thread.Threads;

/**
 * The album audio player behind PlayerService ("zcool_community_player"): one MediaPlayer playing
 * the audio of an album; the stream address is asked from the active API when a track starts.
 * States are PlayerManager's STATE_*; every change and error is reported to the callbacks.
 */
public class PlayerServiceProvider {

    private static final PlayerServiceProvider sInstance = new PlayerServiceProvider();

    static PlayerServiceProvider getInstance() {
        return sInstance;
    }

    /** What is to be played: a track (by index) of an album. */
    public static class AlbumResource {
        public final int playIndex;
        public final TrustedAlbum album;
        public final TrustedAudio audio;

        public AlbumResource(int playIndex, TrustedAlbum album, TrustedAudio audio) {
            this.playIndex = playIndex;
            this.album = album;
            this.audio = audio;
        }
    }

    private final RemoteCallbackList<IPlayerServiceCallback> mCallbacks = new RemoteCallbackList<>();
    private final Playback mPlayback = new Playback();

    private PlayerServiceProvider() {
    }

    public Playback getPlayback() {
        return mPlayback;
    }

    public void addCallback(IPlayerServiceCallback callback) {
        if (callback != null) {
            mCallbacks.register(callback);
        }
    }

    private synchronized void notifyChanged(String error) {
        int count = mCallbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                if (error == null) {
                    mCallbacks.getBroadcastItem(i).onPlaybackChanged();
                } else {
                    mCallbacks.getBroadcastItem(i).onPlaybackError(error);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mCallbacks.finishBroadcast();
    }

    public class Playback {
        private MediaPlayer mPlayer;
        private AlbumResource mResource;
        private int mState = PlayerManager.STATE_NONE;
        private int mBufferedPercentage;

        public synchronized int getState() {
            return mState;
        }

        public synchronized boolean isPlaying() {
            return mState == PlayerManager.STATE_PLAYING;
        }

        public synchronized long getCurrentPosition() {
            return mPlayer != null && mState != PlayerManager.STATE_NONE && mState != PlayerManager.STATE_BUFFERING ? mPlayer.getCurrentPosition() : 0;
        }

        public synchronized long getDuration() {
            return mPlayer != null && (mState == PlayerManager.STATE_PLAYING || mState == PlayerManager.STATE_PAUSED) ? mPlayer.getDuration() : 0;
        }

        public synchronized long getBufferedPosition() {
            return getDuration() * mBufferedPercentage / 100;
        }

        public synchronized int getBufferedPercentage() {
            return mBufferedPercentage;
        }

        public synchronized AlbumResource getResource() {
            return mResource;
        }

        private void setState(int state, String error) {
            synchronized (this) {
                mState = state;
            }
            notifyChanged(error);
        }

        /** Plays the resource; the same track that is paused resumes instead of restarting. */
        public void play(final AlbumResource resource, boolean fromLaunch) {
            synchronized (this) {
                if (mPlayer != null && mResource != null && resource != null && mResource.audio != null && resource.audio != null
                        && mResource.audio.id == resource.audio.id && mState == PlayerManager.STATE_PAUSED) {
                    mPlayer.start();
                    mState = PlayerManager.STATE_PLAYING;
                    notifyChanged(null);
                    return;
                }
                releasePlayer();
                mResource = resource;
                mBufferedPercentage = 0;
            }
            if (resource == null || resource.album == null || resource.audio == null) {
                setState(PlayerManager.STATE_STOPPED, "nothing to play");
                return;
            }
            setState(PlayerManager.STATE_BUFFERING, null);
            Threads.postBackground(() -> {
                String url = null;
                try {
                    TrustedResponse<String> response = ApiManager.getInstance().getActiveApi()
                            .getAlbumAudioPlayUrl(resource.album.id, resource.audio.id).blockingGet();
                    url = response.code == 0 ? response.data : null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                startUrl(resource, url);
            });
        }

        private void startUrl(AlbumResource resource, String url) {
            synchronized (this) {
                if (mResource != resource) {
                    return;
                }
            }
            if (url == null) {
                setState(PlayerManager.STATE_STOPPED, "no stream for audio " + resource.audio.id);
                return;
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setOnPreparedListener(mp -> {
                synchronized (Playback.this) {
                    if (mPlayer != mp) {
                        return;
                    }
                    mp.start();
                }
                setState(PlayerManager.STATE_PLAYING, null);
            });
            player.setOnBufferingUpdateListener((mp, percent) -> mBufferedPercentage = percent);
            player.setOnCompletionListener(mp -> setState(PlayerManager.STATE_ENDED, null));
            player.setOnErrorListener((mp, what, extra) -> {
                setState(PlayerManager.STATE_STOPPED, "play error " + what + "/" + extra);
                return true;
            });
            try {
                player.setDataSource(url);
                synchronized (this) {
                    mPlayer = player;
                }
                player.prepareAsync();
            } catch (Throwable e) {
                e.printStackTrace();
                player.release();
                setState(PlayerManager.STATE_STOPPED, "bad stream " + url);
            }
        }

        public void pause() {
            synchronized (this) {
                if (mPlayer == null || mState != PlayerManager.STATE_PLAYING) {
                    return;
                }
                mPlayer.pause();
            }
            setState(PlayerManager.STATE_PAUSED, null);
        }

        public void stop() {
            synchronized (this) {
                releasePlayer();
            }
            setState(PlayerManager.STATE_STOPPED, null);
        }

        public void seekTo(long position) {
            synchronized (this) {
                if (mPlayer != null && (mState == PlayerManager.STATE_PLAYING || mState == PlayerManager.STATE_PAUSED)) {
                    mPlayer.seekTo((int) position);
                }
            }
            notifyChanged(null);
        }

        private void releasePlayer() {
            if (mPlayer != null) {
                try {
                    mPlayer.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                mPlayer = null;
            }
        }
    }
}

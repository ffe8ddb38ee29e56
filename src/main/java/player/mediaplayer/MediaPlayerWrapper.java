/*
 * Adapts an owned player's callbacks to a PlayerClient held in listener. This object registers
 * itself as the player's handler for every callback kind it sets. If a client is attached, each
 * callback calls one client method with the callback's values and returns that method's result.
 * Otherwise it returns false or does nothing. Exceptions thrown by the client are caught, so a
 * failing client never propagates an error back into the player.
 */
package player.mediaplayer;

import android.os.Bundle;
import android.view.Surface;

import app.player.VideoPlayer.OnBufferingUpdateListener;
import app.player.VideoPlayer.OnCompletionListener;
import app.player.VideoPlayer.OnErrorListener;
import app.player.VideoPlayer.OnInfoListener;
import app.player.VideoPlayer.OnLoadingChangedListener;
import app.player.VideoPlayer.OnMediaInfoListener;
import app.player.VideoPlayer.OnPlayingChangedListener;
import app.player.VideoPlayer.OnPreparedListener;
import app.player.VideoPlayer.OnStateChangedListener;
import app.player.VideoPlayer.OnVideoSizeChangedListener;
import app.player.VideoPlayer;
import app.player.aidl.PlayerClient;
import app.player.aidl.SessionStub;

import com.renvozo.mtplayer.MTMediaPlayer;

public class MediaPlayerWrapper extends SessionStub
        implements OnCompletionListener, OnPreparedListener, OnStateChangedListener, OnPlayingChangedListener,
        OnLoadingChangedListener, OnInfoListener, OnBufferingUpdateListener, OnErrorListener,
        OnVideoSizeChangedListener, OnMediaInfoListener {
    public final MTMediaPlayer mediaPlayer = new MTMediaPlayer();
    public PlayerClient listener;
    // stack traces are printed only when this differs from 8
    public int logLevel = 8;
    public Surface surface;

    // prepare
    @Override
    public boolean onPrepared(VideoPlayer mp) {
        if (null != listener) {
            try {
                return listener.isPlaying();
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
        return false;
    }

    // onEvent
    @Override
    public boolean onMediaInfo(int what, Bundle data) {
        if (null != listener) {
            try {
                return listener.onEvent(what, data);
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
        return false;
    }

    // setVolume
    @Override
    public void onStateChanged(VideoPlayer mp, int state) {
        if (null != listener) {
            try {
                listener.setVolume(state);
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
    }

    // setViewport
    @Override
    public void onVideoSizeChanged(VideoPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (null != listener) {
            try {
                listener.setViewport(width, height, sar_num, sar_den);
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
    }

    // release
    @Override
    public void onCompletion(VideoPlayer mp) {
        if (null != listener) {
            try {
                listener.release();
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
    }

    // setLooping
    @Override
    public void onPlayingChanged(VideoPlayer mp, boolean playing) {
        if (null != listener) {
            try {
                listener.setLooping(playing);
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
    }

    // canSeek
    @Override
    public boolean onError(VideoPlayer mp, int what, int extra) {
        if (null != listener) {
            try {
                return listener.canSeek(what, extra);
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
        return false;
    }

    // setMuted
    @Override
    public void onLoadingChanged(VideoPlayer mp, boolean loading) {
        if (null != listener) {
            try {
                listener.setMuted(loading);
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
    }

    // canPause
    @Override
    public boolean onInfo(VideoPlayer mp, int what, int extra) {
        if (null != listener) {
            try {
                return listener.canPause(what, extra);
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
        return false;
    }

    // setSpeed
    @Override
    public void onBufferingUpdate(int percent) {
        if (null != listener) {
            try {
                listener.setSpeed(percent);
            } catch (Exception e) {
                if (8 != logLevel) e.printStackTrace();
            }
        }
    }

    /**
     * Registers this object for every player callback. Any callback that runs while listener is
     * null does nothing and returns false where a result is expected.
     */
    public MediaPlayerWrapper() {

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnIsBufferingListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);

        mediaPlayer.setOnPlayStateChangeListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnNativeInvokeListener(this);
    }
}

package app.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import player.exo.DebugFlags;
import player.exo.ExoInstanceHolder;
import player.exo.ExoMediaPlayer;
import player.exo.ExoPlayerInstance;
import player.exo.PlayerBase;
import com.google.android.exoplayer2.DefaultLoadControl;
import player.options.OptionsHolder;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;

import java.util.Objects;

/**
 * Every method casts mediaPlayer to ExoMediaPlayer, so the constructor must keep creating that
 * type.
 */
public class ExoVideoPlayer extends AbstractMediaPlayer {

  public final PlayerBase mediaPlayer;
  public Exception error;
  public boolean screenOnWhilePlaying;
  public SurfaceHolder surfaceHolder;
  public boolean started;
  public int videoWidth = 0;
  public int videoHeight = 0;
  public int videoSarNum = 0;
  public int videoSarDen = 0;
  /**
   * Bound to the main looper so that surface and display changes made on other threads run there.
   */
  public Handler handler = new Handler(Looper.getMainLooper());

  /**
   * playerListener is already initialised here, even though it is declared below, because field
   * initialisers run before the constructor body.
   */
  public ExoVideoPlayer(Context context, OptionsHolder dependency) {
    mediaPlayer = new ExoMediaPlayer(context, dependency.config);
    ((ExoMediaPlayer) mediaPlayer).listener = playerListener;
  }

  public final PlayerProbe eventListener = new PlayerProbe();

  public final PlayerBase.Listener playerListener = new MTPlayerListener(this);

  /**
   * Hands the ExoMediaPlayer's callbacks to this player's notify* methods and fields.
   */
  public static final class MTPlayerListener implements PlayerBase.Listener {
    public final ExoVideoPlayer videoPlayer;

    public MTPlayerListener(ExoVideoPlayer videoPlayer) {
      this.videoPlayer = videoPlayer;
    }
  }

  /**
   * Resets the player to its uninitialized state.
   */
  @Override
  public void reset() {
    eventListener.player = null;
    started = false;
    updateSurfaceScreenOn();
    ExoMediaPlayer exoPlayer = (ExoMediaPlayer) this.mediaPlayer;
    if (DebugFlags.enabled) {
      Log.d("MTPlayerEXO", "reset");
    }
    int state = exoPlayer.playerState;
    // States 0 and 6 refuse a reset and only log the failure.
    if (state != 6 && state != 0) {
      // The retry and prepared flags are cleared before the state drops to 0.
      exoPlayer.retryCount = 0;
      exoPlayer.prepared = false;
      exoPlayer.setState(0);
      if (state != 6 && state != 0) {
        SimpleExoPlayer player = exoPlayer.player;
        if (player != null) {
          player.stop(false);
        }
      }
      SimpleExoPlayer player = exoPlayer.player;
      if (player != null) {
        player.clearMediaItems();
      }
    } else {
      String message = "reset failed state = " + exoPlayer.playerState;
      if (DebugFlags.enabled) {
        Log.d("MTPlayerEXO", message);
      }
    }
  }

  /**
   * Sets the data source as a content Uri.
   *
   * @param path
   *            the Uri string to use as the data source.
   */
  @Override
  public void setDataSource(String path) {
    ExoMediaPlayer exoPlayer = (ExoMediaPlayer) this.mediaPlayer;
    exoPlayer.videoPath = path;
  }

  /**
   * Prepares the player for playback, asynchronously.
   */
  @Override
  public void prepareAsync() {
    // Set before any check, so the probe is attached even when preparation is refused.
    eventListener.player = this;
    ExoMediaPlayer exoPlayer = (ExoMediaPlayer) this.mediaPlayer;
    if (DebugFlags.enabled) {
      Log.d("MTPlayerEXO", "prepareAsync");
    }
    String message;
    if (exoPlayer.videoPath == null) {
      message = "prepareAsync failed videoPath = null";
    } else {
      // Preparation is accepted only from state 0. Any other state logs the failure and changes
      // nothing.
      if (exoPlayer.playerState == 0) {
        if (exoPlayer.player == null) {
          exoPlayer.initPlayer();
        }
        // This cannot throw, because the null path was handled above.
        String path = Objects.requireNonNull(exoPlayer.videoPath);
        if (DebugFlags.enabled) {
          Log.d("MTPlayerEXO", "initMediaSource " + path);
        }
        Uri uri = Uri.parse(path);
        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
        // A missing factory throws NullPointerException here, before the state changes.
        MediaSourceFactory mediaSourceFactory = Objects.requireNonNull(exoPlayer.mediaSourceFactory);
        MediaSource mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
        SimpleExoPlayer player = exoPlayer.player;
        if (player != null) {
          // New sources are inserted after the existing entries. For example, with 2 entries
          // already in the playlist, the source goes to index 2.
          player.addMediaSource(mediaSource);
        }
        // The state becomes 1 only after the source has been attached.
        exoPlayer.setState(1);
        SimpleExoPlayer currentPlayer = exoPlayer.player;
        if (currentPlayer != null && currentPlayer.getPlaybackState() == Player.STATE_IDLE) {
          SimpleExoPlayer idlePlayer = exoPlayer.player;
          if (idlePlayer != null) {
            idlePlayer.prepare();
          }
        } else {
          SimpleExoPlayer endedPlayer = exoPlayer.player;
          // STATE_ENDED is the same test that start() treats as ended. Here the player seeks to its
          // current position.
          if (endedPlayer != null && endedPlayer.getPlaybackState() == Player.STATE_ENDED) {
            SimpleExoPlayer seekPlayer = exoPlayer.player;
            if (seekPlayer != null) {
              seekPlayer.seekTo(seekPlayer.getCurrentPosition());
            }
          }
        }
        SimpleExoPlayer autoPlayPlayer = exoPlayer.player;
        if (autoPlayPlayer != null) {
          // start() calls setPlayWhenReady with true and pause() with false, so autoPlay decides
          // whether playback begins without start().
          autoPlayPlayer.setPlayWhenReady(exoPlayer.autoPlay);
        }
        return;
      }
      message = "prepareAsync failed state=" + exoPlayer.playerState;
    }
    if (DebugFlags.enabled) {
      Log.d("MTPlayerEXO", message);
    }
  }

  /**
   * Returns the width of the video.
   */
  @Override
  public int getVideoWidth() {
    return videoWidth;
  }

  /**
   * Returns the height of the video.
   */
  @Override
  public int getVideoHeight() {
    return videoHeight;
  }

  /**
   * Return the video sar num.
   */
  @Override
  public int getVideoSarNum() {
    return videoSarNum;
  }

  /**
   * Return the video sar den.
   */
  @Override
  public int getVideoSarDen() {
    return videoSarDen;
  }

  /**
   * Checks whether the player is playing.
   *
   * @return true if currently playing, false otherwise
   */
  @Override
  public boolean isPlaying() {
    // Only state 5 counts as playing. start() sets state 4, so this stays false until the state
    // later moves to 5.
    return ((ExoMediaPlayer) this.mediaPlayer).playerState == 5;
  }

  /**
   * Seeks to specified time position.
   *
   * @param msec the offset in milliseconds from the start to seek to
   */
  @Override
  public void seekTo(long msec) {
    SimpleExoPlayer player = ((ExoMediaPlayer) this.mediaPlayer).player;
    if (player != null) {
      // There is no state check and no clamping to the duration. The call does nothing when no
      // player exists.
      player.seekTo(player.getCurrentWindowIndex(), msec);
    }
  }

  /**
   * Gets the current playback position.
   *
   * @return the current position in milliseconds, or 0 if there is no player
   */
  @Override
  public long getCurrentPosition() {
    SimpleExoPlayer player = ((ExoMediaPlayer) this.mediaPlayer).player;
    return player != null ? player.getCurrentPosition() : 0L;
  }

  @Override
  public int getPlayState() {
    // Returns the raw state code used throughout this class.
    return ((ExoMediaPlayer) mediaPlayer).playerState;
  }

  /**
   * Gets the duration of the file.
   *
   * @return the duration in milliseconds, or 0 if no duration is available
   */
  @Override
  public long getDuration() {
    SimpleExoPlayer player = ((ExoMediaPlayer) this.mediaPlayer).player;
    Long result;
    if (player != null) {
      result = player.getDuration();
    } else {
      result = null;
    }
    // -9223372036854775807L marks an unset time
    return result != null && result.longValue() != -9223372036854775807L && result.longValue() >= 0L
      ? result.longValue() : 0L;
  }

  /**
   * Starts playback.
   */
  @Override
  public void start() {
    started = true;
    updateSurfaceScreenOn();
    ExoMediaPlayer exoPlayer = (ExoMediaPlayer) this.mediaPlayer;
    if (DebugFlags.enabled) {
      Log.d("MTPlayerEXO", "play");
    }
    SimpleExoPlayer player = exoPlayer.player;
    // Ended playback bypasses the state check below, so start() works from any state once playback
    // has ended.
    boolean ended = player != null && player.getPlaybackState() == Player.STATE_ENDED;
    if (!ended) {
      int state = exoPlayer.playerState;
      // States 4 and 5 call setPlayWhenReady(true) only when getPlayWhenReady() is false. They still log "play failed" and leave
      // the state as it is.
      if (state != 3 && state != 2) {
        if (state == 4 || state == 5) {
          SimpleExoPlayer currentPlayer = exoPlayer.player;
          if (currentPlayer == null || !currentPlayer.getPlayWhenReady()) {
            SimpleExoPlayer resumePlayer = exoPlayer.player;
            if (resumePlayer != null) {
              resumePlayer.setPlayWhenReady(true);
            }
          }
        }
        String message = "play failed state = " + exoPlayer.playerState;
        if (DebugFlags.enabled) {
          Log.d("MTPlayerEXO", message);
        }
        return;
      }
    }
    // The state is set to 4 before setPlayWhenReady(true) is called.
    exoPlayer.setState(4);
    SimpleExoPlayer playingPlayer = exoPlayer.player;
    if (playingPlayer != null) {
      playingPlayer.setPlayWhenReady(true);
    }
    if (ended) {
      // restart from the beginning after playback ended
      SimpleExoPlayer restartPlayer = exoPlayer.player;
      if (restartPlayer != null) {
        // The seek to 0 comes after setPlayWhenReady(true), so playback restarts from the beginning.
        restartPlayer.seekTo(0L);
      }
    }
  }

  /**
   * Stops playback after playback has been stopped or paused.
   */
  @Override
  public void stop() {
    // started is cleared before the screen update so that keep-screen-on turns off.
    started = false;
    updateSurfaceScreenOn();
    this.mediaPlayer.stop();
  }

  /**
   * Pauses playback. Call start() to resume.
   */
  @Override
  public void pause() {
    started = false;
    updateSurfaceScreenOn();
    ExoMediaPlayer exoPlayer = (ExoMediaPlayer) this.mediaPlayer;
    if (DebugFlags.enabled) {
      Log.d("MTPlayerEXO", "pause");
    }
    int state = exoPlayer.playerState;
    // Only states 4 and 5 move to state 2. States 2 and 3 call setPlayWhenReady(false) only when
    // getPlayWhenReady() is true or there is no player.
    if (state != 5 && state != 4) {
      if (state == 2 || state == 3) {
        SimpleExoPlayer player = exoPlayer.player;
        if (player == null || player.getPlayWhenReady()) {
          SimpleExoPlayer pausePlayer = exoPlayer.player;
          if (pausePlayer != null) {
            pausePlayer.setPlayWhenReady(false);
          }
        }
      }
      String message = "pause failed state = " + exoPlayer.playerState;
      if (DebugFlags.enabled) {
        Log.d("MTPlayerEXO", message);
      }
    } else {
      exoPlayer.setState(2);
      SimpleExoPlayer player = exoPlayer.player;
      if (player != null) {
        player.setPlayWhenReady(false);
      }
    }
  }

  /**
   * Releases resources associated with this player object.
   */
  @Override
  public void release() {
    eventListener.player = null;
    started = false;
    updateSurfaceScreenOn();
    ExoMediaPlayer exoPlayer = (ExoMediaPlayer) this.mediaPlayer;
    if (DebugFlags.enabled) {
      Log.d("MTPlayerEXO", "release");
    }
    // The player is stopped and the state set to 0 before it is detached from its listeners and
    // cached.
    exoPlayer.stop();
    exoPlayer.setState(0);
    SimpleExoPlayer player = exoPlayer.player;
    if (player != null) {
      // detach this media player from the player's listeners
      player.removeListener((Player.EventListener) exoPlayer);
      boolean cached = true;
      player.removeVideoListener(exoPlayer);
      // A missing loadControl throws here, before anything has been cached.
      DefaultLoadControl loadControl = Objects.requireNonNull(exoPlayer.loadControl);
      long startTime = System.currentTimeMillis();
      // keep the released player as the cached instance, releasing the previously cached one
      ExoPlayerInstance cachedInstance = ExoInstanceHolder.instance;
      // If this player is already the cached instance, nothing is released. Otherwise the old
      // cached player is released, and this one gets volume 1.0 and no surface before being
      // cached. setVolume and setVideoSurface are the calls that setAudioVolume and setSurface use.
      if (!Objects.equals(player, cachedInstance != null ? cachedInstance.player : null)) {
        if (cachedInstance != null) {
          SimpleExoPlayer cachedPlayer = cachedInstance.player;
          if (cachedPlayer != null) {
            cachedPlayer.stop(false);
          }
        }
        if (cachedInstance != null) {
          SimpleExoPlayer cachedPlayer = cachedInstance.player;
          if (cachedPlayer != null) {
            cachedPlayer.release();
          }
        }
        player.setVolume(1.0F);
        player.clearMediaItems();
        player.setVideoSurface((Surface) null);
        ExoInstanceHolder.instance = new ExoPlayerInstance(player, loadControl);
      } else {
        cached = false;
      }
      if (DebugFlags.enabled) {
        Log.d("MTPlayerEXO", "ExoCache: release player cache = " + cached + ", cost = "
          + (System.currentTimeMillis() - startTime));
      }
    }
    // Cleared on every path, so later calls do nothing until prepareAsync calls initPlayer again.
    exoPlayer.player = null;
    exoPlayer.retryCount = 0;
  }

  /**
   * Sets the Surface to be used as the sink for the video portion of
   * the media. Calls from other threads are posted to the main thread.
   *
   * @param surface
   *            The {@link Surface} to be used for the video portion of
   *            the media.
   */
  @Override
  public void setSurface(final Surface surface) {
    // The player is looked up when the posted task runs. A release in the meantime turns the task
    // into a no-op.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          SimpleExoPlayer player = ((ExoMediaPlayer) mediaPlayer).player;
          if (player != null) {
            player.setVideoSurface(surface);
          }
        }
      });
    } else {
      SimpleExoPlayer player = ((ExoMediaPlayer) mediaPlayer).player;
      if (player != null) {
        player.setVideoSurface(surface);
      }
    }
  }

  /**
   * Sets the {@link SurfaceHolder} to use for displaying the video
   * portion of the media. Calls from other threads are posted to the main thread.
   *
   * @param sh the SurfaceHolder to use for video display
   */
  @Override
  public void setDisplay(final SurfaceHolder sh) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          // The holder changes only when the task runs. An updateSurfaceScreenOn call before then
          // still uses the old holder.
          surfaceHolder = sh;
          mediaPlayer.setDisplay(sh);
        }
      });
    } else {
      surfaceHolder = sh;
      mediaPlayer.setDisplay(sh);
    }
  }

  /**
   * 设置在播放时是否保持屏幕常亮，只在状态变化时更新 SurfaceHolder
   */
  @Override
  public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder sh) {
    // The holder is always replaced, but it only receives the keep-screen-on value when the flag
    // actually changes.
    this.surfaceHolder = sh;
    if (screenOnWhilePlaying != screenOn) {
      screenOnWhilePlaying = screenOn;
      updateSurfaceScreenOn();
    }
  }

  /**
   * Sets the player to be looping or non-looping.
   *
   * @param looping whether to loop or not
   */
  @Override
  public void setLooping(boolean looping) {
    ExoMediaPlayer exoPlayer = (ExoMediaPlayer) this.mediaPlayer;
    // Stored even when there is no player yet.
    exoPlayer.repeating = looping;
    SimpleExoPlayer player = exoPlayer.player;
    if (player != null) {
      int repeatMode;
      if (looping) {
        // Looping maps to repeat mode 2, and non-looping maps to 0.
        repeatMode = 2;
      } else {
        repeatMode = 0;
      }
      // A repeat mode that has not changed sends no message and notifies no listeners.
      player.setRepeatMode(repeatMode);
    }
  }

  /**
   * Sets the playback speed. Rates that are not above 0 are ignored.
   *
   * @param playbackRate Indicates the playback speed of media file.
   */
  @Override
  public void setPlaybackRate(float playbackRate) {
    ExoMediaPlayer exoPlayer = (ExoMediaPlayer) this.mediaPlayer;
    // Rates of 0 or below are dropped. The pitch always stays at 1.0F.
    if (!(playbackRate <= 0)) {
      SimpleExoPlayer player = exoPlayer.player;
      if (player != null) {
        PlaybackParameters parameters = new PlaybackParameters(playbackRate, 1.0F);
        // Parameters equal to the current ones leave the playback info untouched.
        player.setPlaybackParameters(parameters);
      }
    }
  }

  @Override
  public void setAudioVolume(float volume) {
    SimpleExoPlayer player = ((ExoMediaPlayer) this.mediaPlayer).player;
    if (player != null) {
      // No range check is made here, and the call does nothing when there is no player.
      player.setVolume(volume);
    }
  }

  @Override
  public void setAutoPlay(boolean autoPlay) {
    ((ExoMediaPlayer) this.mediaPlayer).autoPlay = autoPlay;
  }

  @Override
  public boolean onSurfaceTextureDestroying(SurfaceTexture surfaceTexture) {
    // Always returns true, for every SurfaceTexture.
    return true;
  }

  /**
   * Sets whether the screen should stay on while the screen is playing.
   *
   * @param screenOn true if the screen should stay on, false otherwise
   */
  @Override
  // 设置屏幕是否常亮
  public void setScreenOnWhilePlaying(boolean screenOn) {
    if (screenOnWhilePlaying != screenOn) {
      screenOnWhilePlaying = screenOn;
      updateSurfaceScreenOn();
    }
  }

  public final void updateSurfaceScreenOn() {
    SurfaceHolder holder = this.surfaceHolder;
    if (holder != null) {
      // The screen stays on only while both flags are true. For example, pause() clears started,
      // which turns keep-screen-on off.
      holder.setKeepScreenOn(screenOnWhilePlaying && started);
    }
  }

}

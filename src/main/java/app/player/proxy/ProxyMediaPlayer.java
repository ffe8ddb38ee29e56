/*
 * Wraps one inner player, either ExoVideoPlayer or MTMediaPlayer as chosen by config.mode, and
 * registers itself as every listener on it, relaying each callback to its own notify methods.
 * Rate, volume, looping and autoplay are stored on each setter, so initInnerPlayer can reapply
 * them whenever the inner player is rebuilt. prepareAsync runs the source resolver, waits for a
 * surface when either hardware-decode flag is set, and pushes decoder options before preparing.
 * onInfo can swap in a new PlayerEngine, save the position in pendingSeek, and rebuild and
 * restart; onCompletion later seeks back to that position. One Handler carries the delayed
 * buffer-timeout task, the prepare retry and the frame refreshes, and releaseInner removes the
 * first two.
 */
package app.player.proxy;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.media.player.FfmpegHostAdapter;
import app.media.player.PlayerProxyImpl;
import app.player.AbstractMediaPlayer;
import app.player.ExoVideoPlayer;
import app.player.Player;
import app.player.PlayerEngine;
import app.player.PlayerFlags;
import app.player.TaskExecutor;
import app.player.VideoPlayer;
import player.exo.DebugFlags;
import player.options.PlayerOptions;
import app.video.util.PlayerLog;


import com.renvozo.mtplayer.MTMediaPlayer;
import com.milera.community.widgets.player.FfmpegMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 代理类，统一{@link MTMediaPlayer}与{@link ExoVideoPlayer}的不同接口
 */
public class ProxyMediaPlayer extends AbstractMediaPlayer implements
        VideoPlayer.OnCompletionListener,
        VideoPlayer.OnPlayingChangedListener,
        VideoPlayer.OnStateChangedListener,
        VideoPlayer.OnPreparedListener,
        VideoPlayer.OnVideoSizeChangedListener,
        VideoPlayer.OnInfoListener,
        VideoPlayer.OnLoadingChangedListener,
        VideoPlayer.OnBufferingUpdateListener,
        VideoPlayer.OnErrorListener,
        VideoPlayer.OnMediaInfoListener, Player.ResolveCallback {
    public static final String TAG = "e";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * every delayed task here runs on that thread.
     */
    public Handler handler = new Handler();

    /**
     * Compared only against 1: when it is 1, onInfo does not record pendingSeek and onCompletion
     * does not apply it.
     */
    public int state = 0;
    /**
     * Passed to MTMediaPlayer's native log level; any value other than 8 also turns on ExoPlayer
     * logging and DebugFlags when mode is 1.
     */
    public int logLevel = 8;
    public String dataSource;
    /**
     * -1 means no saved position; onInfo sets it and onCompletion consumes it when it is above 0.
     */
    public long pendingSeek = -1;
    public boolean completed;
    public boolean buffering;
    public boolean pendingRefresh;
    /**
     * Delay in ms before bufferTimeoutTask fires after playing starts or a seek; 0 or less never
     * schedules it.
     */
    public long bufferDelay = 0;
    public float playbackRate = 1f;
    public float audioVolume = 1f;
    public boolean screenOnWhilePlaying;
    public boolean looping = false;
    public boolean autoPlay = true;
    public boolean sarDisabled = false;

    public Runnable prepareRetryTask = null;
    public boolean hardRealTime = false;
    /**
     * Seeks are clamped to duration minus this margin, e.g. duration 10000 and a request of 9900
     * become 9700.
     */
    public long seekMarginMs = 300;

    public AbstractMediaPlayer innerPlayer;
    public RenderView renderView;
    public ControllerMarker hostRef;
    public ErrorListener rollbackHandler;

    public PlayerEngine config;
    public PlayerEngine defaultConfig = new PlayerEngine();
    public PlayerFlags options;
    public Player sourceResolver;

    /**
     * Feeds code 806 into onInfo as if the inner player had reported it, so a stalled load goes
     * through the same rollback logic.
     */
    public Runnable bufferTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onInfo(innerPlayer, 806, 0);
        }
    };

    public ProxyMediaPlayer(PlayerEngine config, PlayerFlags options) {
        // A null config falls back to the shared defaultConfig instance.
        this.config = null == config ? defaultConfig : config;
        // Flag edits made later (clearFlag in onInfo, flags |= 4 in prepareAsync) apply to this
        // new PlayerFlags instance, not to the argument object.
        this.options = new PlayerFlags();
        if (null != options) {
            this.options.copyFrom(options);
        }
    }

    public void attachRenderView(RenderView playerView) {
        renderView = playerView;
        VideoPlayer mp = innerPlayer;
        // With no inner player nothing is pushed; initInnerPlayer calls this again once one
        // exists.
        if (null != mp) {
            playerView.setPlayer(this);
            // Size is forwarded only when both dimensions are positive, and SAR only when both
            // parts are positive and SAR is not disabled.
            if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
            if (!sarDisabled&& mp.getVideoSarNum() > 0 && mp.getVideoSarDen() > 0) {
                renderView.setVideoSarSize(mp.getVideoSarNum(), mp.getVideoSarDen());
            }
            renderView.setKeepScreenOn(screenOnWhilePlaying && isActive());
        }
    }

    public final void applyScreenOn(boolean keepScreen) {
        if (null != renderView) {
            renderView.setKeepScreenOn(keepScreen);
        }
    }

    @Override
    public void release() {
        releaseWithExecutor(null);
    }

    /**
     * Active means an inner player exists and its play state is anything other than 0, 1 or 6.
     */
    public boolean isActive() {
        VideoPlayer mp = innerPlayer;
        boolean active = false;
        if (null != mp) {
            int playState = mp.getPlayState();
            if (playState != 0 && playState != 1 && playState != 6) {
                active = true;
            }
        }
        return active;
    }

    /**
     * True with no inner player or when its play state is 0 or 6.
     */
    public boolean isIdle() {
        VideoPlayer mp = innerPlayer;
        boolean idle = true;
        if (null != mp) {
            int playState = mp.getPlayState();
            if (playState != 6 && playState != 0) {
                idle = false;
            }
        }
        return idle;
    }


    public boolean isPlayingNow() {
        VideoPlayer mp = innerPlayer;
        return null != mp && mp.getPlayState() == 3;
    }

    @Override
    public void setDataSource(String path) {
        // Only stored; it reaches the inner player in prepareAsync, possibly rewritten by the
        // resolver first.
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        VideoPlayer mp;
        if (null != sourceResolver) {
            // The resolver may rewrite the URL; when it reports not playing afterwards,
            // preparation stops here and nothing is retried.
            dataSource = sourceResolver.resolveUrl(dataSource, this);
            if (!sourceResolver.isPlaying()) {
                return;
            }
        }
        if (null == innerPlayer) {
            initInnerPlayer();
        }
        mp = innerPlayer;
        // Without a render view nothing is prepared and no retry is queued.
        if (null == renderView) {
            return;
        }
        //硬解时需等待Surface就绪后再起播
        if ((options.isFlagSet(1)
                || options.isFlagSet(2)) && !renderView.hasSurface()) {
            PlayerLog.warn(TAG, "retry: prepareAsync but surface is null");
            // One Runnable is reused so repeated retries never pile up distinct tasks; pause, stop
            // and releaseInner remove it.
            if (null == prepareRetryTask) {
                prepareRetryTask = new Runnable() {
                    @Override
                    public void run() {
                        prepareAsync();
                    }
                };
            }
            handler.postDelayed(prepareRetryTask, 50);
            return;
        }
        // Percentage 0 marks buffering and cancels the timeout; the following call marks buffering
        // again and schedules the timeout when bufferDelay is above 0.
        onStateChanged(ProxyMediaPlayer.this, 0);
        onPlayingChanged(ProxyMediaPlayer.this, true);
        completed = false;
        PlayerOptions playerOptions = config.options;
        if (null != playerOptions) {
            PlayerFlags option = options;
            if (mp instanceof MTMediaPlayer) {
                MTMediaPlayer p = (MTMediaPlayer) mp;
                p.setOption(4, "mediacodec-avc", option
                        .isFlagSet(1) ? 1L : 0L);
                p.setOption(4, "mediacodec-hevc", option
                        .isFlagSet(2) ? 1L : 0L);
                // The compound assignment sets bit 4 on this.options permanently and passes the
                // resulting int as the option value.
                p.setOption(4, "decoder-config-flags", option.flags |= 4);
                // Each key is an option category cast to int and each value a map of name to
                // value; non-String values are cast to Long, so any other boxed type throws
                // ClassCastException.
                for (Map.Entry config : playerOptions.values.entrySet()) {
                    final int classType = (int) config.getKey();
                    HashMap<?, ?> query = (HashMap<?, ?>) config.getValue();
                    for (Map.Entry queryValues : query.entrySet()) {
                        String name = (String) queryValues.getKey();
                        Object val = queryValues.getValue();
                        if (val instanceof String) {
                            p.setOption(classType, name, (String) val);
                        } else {
                            p.setOption(classType, name, (Long) val);
                        }
                    }
                }
            }
        }
        if (mp instanceof MTMediaPlayer && null != hostRef) {
            MTMediaPlayer player = (MTMediaPlayer) mp;
            // hostRef must be the FfmpegHostAdapter VideoView was given, or this cast throws.
            FfmpegMediaPlayer owner = ((FfmpegHostAdapter) hostRef).player;
            // These buffering options are set only when a host adapter is attached, after the
            // config options, so they override any same-named entries.
            player.setOption(4, "min-buffer-frames", 200L);
            player.setOption(4, "min-frames", 300L);
            player.setOption(4, "max-buffer-size", 8388608L);
            player.setOption(4, "buffering-check-per-ms", 100L);
            FfmpegHostAdapter adapter = (FfmpegHostAdapter) hostRef;
            if (null != adapter) {
                adapter.mediaPlayer = player;
            }
        }
        // The render view is given this proxy, not the inner player, before the data source and
        // prepare call reach the inner player.
        renderView.setPlayer(this);
        mp.setDataSource(dataSource);
        mp.prepareAsync();
    }

    /**
     * 完全的重置
     */
    @Override
    public void reset() {
        // The render view is released but kept referenced, so initInnerPlayer reattaches it to the
        // new inner player.
        VideoPlayer mp = innerPlayer;
        if (null != renderView) {
            renderView.release();
        }
        if (null != mp) {
            releaseInner(null);
            applyScreenOn(false);
        }
        initInnerPlayer();
    }

    /**
     * Builds a fresh inner player, applies remembered settings and wires every callback back to
     * this proxy; any previous inner player must already be released.
     */
    public final void initInnerPlayer() {
        int mode = config.mode;
        AbstractMediaPlayer mp;
        // The do-while(false) lets the successful Exo branch break out and skip the MTMediaPlayer
        // fallback.
        do {
            if (1 == mode) {
                try {
                    mp = new ExoVideoPlayer(config.context, config.backend);
                    break;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    // A ClassCastException resets config.mode to 0 for good, so later rebuilds
                    // also use MTMediaPlayer and the Exo logging below is skipped.
                    config.mode = 0;
                }
            }
            mp = new MTMediaPlayer();
        } while (false);
        innerPlayer = mp;
        if (mp instanceof MTMediaPlayer) {
            MTMediaPlayer.native_setLogLevel(logLevel);
        }
        if (null != innerPlayer && 1 == config.mode) {
            boolean debug = 8 != logLevel;
            // Exo logging is fully on (level 0) only when logLevel is not 8, otherwise muted with
            // Integer.MAX_VALUE.
            com.google.android.exoplayer2.util.Log.setLogLevel(debug ? 0 : Integer.MAX_VALUE);
            DebugFlags.enabled = debug;
        }
        // Stored values are reapplied so a rebuilt player keeps the caller's settings.
        setPlaybackRate(playbackRate);
        setAudioVolume(audioVolume);
        setLooping(looping);
        setAutoPlay(autoPlay);
        if (innerPlayer instanceof MTMediaPlayer) {
            ((MTMediaPlayer) innerPlayer).setHardRealTime(hardRealTime);
        }
        if (null != renderView) {
            attachRenderView(renderView);
        }
        innerPlayer.setOnPreparedListener(this);
        innerPlayer.setOnIsBufferingListener(this);
        innerPlayer.setOnBufferingUpdateListener(this);
        innerPlayer.setOnCompletionListener(this);
        innerPlayer.setOnVideoSizeChangedListener(this);
        innerPlayer.setOnErrorListener(this);
        innerPlayer.setOnSeekCompleteListener(this);
        innerPlayer.setOnPlayStateChangeListener(this);
        innerPlayer.setOnInfoListener(this);
        innerPlayer.setOnNativeInvokeListener(this);
    }

    /**
     * Applies only to MTMediaPlayer and only when playback is under way or prepared; other players
     * ignore it.
     */
    public void refreshFrameIfReady() {
        if ((isPlayingNow() || completed || isPlaying()) && null != innerPlayer
                && innerPlayer instanceof MTMediaPlayer) {
            final MTMediaPlayer mp = (MTMediaPlayer) innerPlayer;
            if (null != renderView && renderView.hasSurface()) {
                // Refreshes immediately and once more after 50 ms, then clears pendingRefresh.
                mp.requestForceRefresh();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mp) {
                            mp.requestForceRefresh();
                        }
                        pendingRefresh = false;
                    }
                }, 50L);
            } else {
                // With no surface yet the refresh is deferred; setDisplay or setSurface retries it
                // once a non-null target arrives.
                pendingRefresh = true;
            }
        }
    }

    @Override
    public void start() {
        VideoPlayer mp = innerPlayer;
        // completed is set by onPrepared, so a prepared or playing inner player is started
        // directly; otherwise a stored source triggers prepareAsync.
        if (completed || isPlayingNow()) {
            completed = false;
            mp.start();
            applyScreenOn(screenOnWhilePlaying);
        } else if (null != dataSource) {
            prepareAsync();
        }
    }

    @Override
    public void pause() {
        VideoPlayer mp = innerPlayer;
        if (null != mp) {
            mp.pause();
            applyScreenOn(false);
        }
        // Cancels a deferred prepare so it cannot begin playback after a pause.
        if (null != prepareRetryTask) {
            handler.removeCallbacks(prepareRetryTask);
        }
    }

    @Override
    public void stop() {
        VideoPlayer mp = innerPlayer;
        // Clearing completed makes the next start() go through prepareAsync again.
        completed = false;
        if (null != mp) {
            mp.stop();
            applyScreenOn(false);
        }
        if (null != prepareRetryTask) {
            handler.removeCallbacks(prepareRetryTask);
        }
    }

    @Override
    public void seekTo(long millisOfTime) {
        seekTo(millisOfTime, false);
    }

    public void seekTo(long millisOfTime, boolean isAccurate) {
        VideoPlayer mp = innerPlayer;
        if (null != mp) {
            long duration = mp.getDuration();
            long seekTime = duration - seekMarginMs;
            // A non-positive seekTime (duration at or below the margin, e.g. 200 with 300) skips
            // clamping.
            if (seekTime > 0 && millisOfTime > seekTime) {
                millisOfTime = seekTime;
            }
            if (mp instanceof MTMediaPlayer) {
                ((MTMediaPlayer) mp).seekTo(millisOfTime, isAccurate);
            } else {
                mp.seekTo(millisOfTime);
            }
            // Any pending timeout is replaced by one measured from this seek.
            handler.removeCallbacks(bufferTimeoutTask);
            if (bufferDelay > 0) {
                handler.postDelayed(bufferTimeoutTask, bufferDelay);
            }
        }
    }

    /**
     * These getters return 0 with no inner player; a play state of 0 also counts as idle in
     * isIdle.
     */
    @Override
    public long getDuration() {
        VideoPlayer mp = innerPlayer;
        return null != mp ? mp.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        VideoPlayer mp = innerPlayer;
        return null != mp ? mp.getCurrentPosition() : 0;
    }

    @Override
    public int getVideoWidth() {
        VideoPlayer mp = innerPlayer;
        return null != mp ? mp.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        VideoPlayer mp = innerPlayer;
        return null != mp ? mp.getVideoHeight() : 0;
    }

    @Override
    public int getVideoSarNum() {
        VideoPlayer mp = innerPlayer;
        return null != mp ? mp.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        VideoPlayer mp = innerPlayer;
        return null != mp ? mp.getVideoSarDen() : 0;
    }

    @Override
    public int getPlayState() {
        VideoPlayer mp = innerPlayer;
        return null != mp ? mp.getPlayState() : 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        VideoPlayer mp = innerPlayer;
        if (null != mp) {
            mp.setDisplay(sh);
            // A surface arriving after a deferred refresh triggers it now.
            if (pendingRefresh && null != sh) {
                refreshFrameIfReady();
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        VideoPlayer mp = innerPlayer;
        if (null != mp) {
            mp.setSurface(surface);
            if (pendingRefresh && null != surface) {
                refreshFrameIfReady();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        VideoPlayer mp = innerPlayer;
        // Reports false once completed is set, even if the inner player says it is playing.
        return !completed && null != mp && mp.isPlaying();
    }

    @Override
    public void setAudioVolume(float vol) {
        VideoPlayer mp = innerPlayer;
        // Each setter stores its value before forwarding so initInnerPlayer can reapply it.
        this.audioVolume = vol;
        if (null != mp) {
            mp.setAudioVolume(vol);
        }
    }

    @Override
    public void setPlaybackRate(float rate) {
        VideoPlayer mp = innerPlayer;
        this.playbackRate = rate;
        if (null != mp) {
            mp.setPlaybackRate(rate);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        VideoPlayer mp = innerPlayer;
        this.autoPlay = autoPlay;
        if (null != mp) {
            mp.setAutoPlay(autoPlay);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        VideoPlayer mp = innerPlayer;
        this.looping = looping;
        if (null != mp) {
            mp.setLooping(looping);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean onOff) {
        VideoPlayer mp = innerPlayer;
        this.screenOnWhilePlaying = onOff;
        if (null != mp) {
            mp.setScreenOnWhilePlaying(onOff);
            // The screen is kept on only while the inner player is in an active play state.
            applyScreenOn(onOff && isActive());
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean onOff, SurfaceHolder holder) {
        VideoPlayer mp = innerPlayer;
        this.screenOnWhilePlaying = onOff;
        if (null != mp) {
            mp.setScreenOnWhilePlaying(onOff, holder);
            applyScreenOn(onOff && isActive());
        }
    }

    /**
     * Registered as the inner player's completion listener; it restores a position saved by
     * onInfo, then calls notifyonPrepared and marks buffering finished with 100.
     */
    @Override
    public void onCompletion(VideoPlayer mp) {
        if (1 != state && pendingSeek > 0) {
            seekTo(pendingSeek, false);
            pendingSeek = -1;
        }
        notifyonPrepared();

        onStateChanged(mp, 100);
        applyScreenOn(screenOnWhilePlaying);
    }

    @Override
    public boolean onError(VideoPlayer mp, int what, int extra) {
        // Errors from the inner player are forwarded to notifyOnInfo and its result returned.
        return notifyOnInfo(what, extra);
    }

    @Override
    public boolean onInfo(VideoPlayer mp, int what, int extra) {
        // Only ExoVideoPlayer exposes a stored exception to hand to the rollback handler.
        Exception error = (innerPlayer instanceof ExoVideoPlayer) ? ((ExoVideoPlayer) innerPlayer).error : null;
        ErrorListener handler = rollbackHandler;
        PlayerEngine newConfig = null;
        boolean rollback = false;
        //检查是否要出发切换解码器
        if (1 == config.mode
                && 0 != what) {
            newConfig = new PlayerEngine();
            rollback = null == handler || handler.onError(newConfig, what, error);
            PlayerLog.debug(TAG, "player rollback = " + rollback);
        }
        if (!rollback) {
            newConfig = null;
        }
        if (rollback && null != newConfig) {
            //切换解码器时不通知错误
        } else if (!rollback && notifyOnError(what, extra)) {
            return true;
        }
        // The position is saved so the rebuilt or reset player can seek back in onCompletion.
        if (null != innerPlayer && 1 != state &&
                innerPlayer.getCurrentPosition() > 0) {
            pendingSeek = innerPlayer.getCurrentPosition();
        }
        // Rollback swaps config, rebuilds via reset and calls start(); releaseInner has cleared
        // completed, so start() resumes only if the new player reports play state 3, else
        // re-prepares from dataSource.
        if (rollback) {
            config = newConfig;
            reset();
            start();
            return true;
        }
        switch (what) {
            // 802 clears flag 1 and falls through into 807, which resets and restarts the inner
            // player; e.g. bufferTimeoutTask's 806 reaches the default case and only saves the
            // position.
            case 802: {
                options.clearFlag(1);
            }
            case 807: {
                if (null != innerPlayer) {
                    innerPlayer.reset();
                    start();
                }
                break;
            }
            default: {
                //unsupported
            }
        }
        // Returns true whenever processing reaches the switch, handled or not.
        return true;
    }

    @Override
    public void onStateChanged(VideoPlayer mp, int percentage) {
        // 0 to 99 means buffering; anything else is normalized to 100, e.g. -1 becomes 100, clears
        // buffering, cancels the timeout and notifies false.
        if (percentage >= 0 && percentage < 100) {
            //进度为0-100的状态区间，状态为缓冲中
            buffering = true;
        } else {
            //小于0或者大于100为状态改变的状态
            buffering = false;
            percentage = 100;
        }
        if (percentage == 0 || percentage == 100) {
            handler.removeCallbacks(bufferTimeoutTask);
        }
        notifyOnBufferingUpdate(percentage >= 0 && percentage < 100);
    }

    @Override
    public void onPlayingChanged(VideoPlayer mp, boolean isPlaying) {
        // Each true restarts the timeout from zero; false only cancels it.
        buffering = isPlaying;
        handler.removeCallbacks(bufferTimeoutTask);
        if (isPlaying && bufferDelay > 0) {
            handler.postDelayed(bufferTimeoutTask, bufferDelay);
        }
        notifyOnBufferingUpdate(isPlaying);
    }

    @Override
    public void onLoadingChanged(VideoPlayer mp, boolean isLoading) {
        // Loading true is reported as 1 and false as 0 through notifyOnSeekComplete.
        notifyOnSeekComplete(isLoading ? 1 : 0);
    }

    /**
     * Registered as the prepared listener: it sets completed, which lets start() begin playback,
     * turns the screen-on flag off and forwards to notifyOnCompletion.
     */
    @Override
    public boolean onPrepared(VideoPlayer mp) {
        completed = true;
        applyScreenOn(false);
        return notifyOnCompletion();
    }

    @Override
    public boolean onMediaInfo(int type, Bundle args) {
        return notifyOnNativeInvoked(type, args);
    }

    @Override
    public boolean onSurfaceTextureDestroying(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onVideoSizeChanged(VideoPlayer mp, int width, int height, int sarNum, int sarDen) {
        RenderView holder = renderView;
        if (null != holder) {
            holder.setVideoSize(width, height);
            // Unlike attachRenderView, SAR values are passed here without a positivity check.
            if (!sarDisabled) {
                renderView.setVideoSarSize(sarNum, sarDen);
            }
        }
        notifyOnVideoSizeChanged(width, height, sarNum, sarDen);
    }

    @Override
    public void onBufferingUpdate(int what) {
        notifyOnPlayStateChange(what);
        // A code of 0 also cancels any pending buffer timeout.
        if (0 == what) {
            handler.removeCallbacks(bufferTimeoutTask);
        }
    }

    /**
     * Releases the current inner player and cancels its pending tasks; pendingSeek is kept so a
     * rebuilt player can still restore the position.
     */
    public final void releaseInner(TaskExecutor executor) {
        AbstractMediaPlayer mp = innerPlayer;
        handler.removeCallbacks(bufferTimeoutTask);
        if (mp instanceof MTMediaPlayer) {
            // Captured in a final local so the background release targets this instance after
            // innerPlayer is set to null below.
            final VideoPlayer inner = mp;
            Runnable releaseTask = new Runnable() {
                @Override
                public void run() {
                    inner.release();
                }
            };
            Thread thread;
            if (null != executor) {
                try {
                    executor.execute(releaseTask);
                    thread = null;
                } catch (Exception e) {
                    // If the executor rejects the task by throwing, release falls back to a
                    // dedicated thread.
                    thread = new Thread(releaseTask, "MTMediaPlayer Release");
                }
            } else {
                thread = new Thread(releaseTask, "MTMediaPlayer Release");
            }
            if (null != thread) {
                thread.start();
            }
        } else if (null != mp) {
            // Non-MTMediaPlayer players are released synchronously on the calling thread.
            mp.release();
        }
        if (null != sourceResolver) {
            sourceResolver.stop();
        }
        if (null != prepareRetryTask) {
            handler.removeCallbacks(prepareRetryTask);
        }
        innerPlayer = null;
        completed = false;
    }

    /**
     * Unlike reset, drops the render view so no later rebuild reattaches it, releases the inner
     * player, then calls resetListeners.
     */
    public void releaseWithExecutor(TaskExecutor executor) {
        if (null != renderView) {
            renderView.release();
            renderView = null;
        }
        releaseInner(executor);
        resetListeners();
    }
}

/*
 * Hosts a swappable render view, an optional cover image and an optional controller, and stands
 * between the caller and a ProxyMediaPlayer that is created on first start. Setters store each
 * setting in a field. Once the proxy exists, they also push the setting into the proxy and its
 * current inner player. prepareAndStart creates the proxy, replays the stored settings into it,
 * rebuilds the render view when its type differs, and starts playback of videoPath. The view
 * registers itself for the player callbacks, updates the controller and cover, and forwards each
 * event to the listener field set for it. The controller reads duration and position back through
 * the PositionProvider methods.
 */
package app.player.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.mtplayer.MTMediaPlayer;

import app.player.AbstractMediaPlayer;
import app.player.ExoVideoPlayer;
import app.player.Player;
import app.player.PlayerEngine;
import app.player.PlayerFlags;
import app.player.PlayerProbe;
import app.player.VideoPlayer;
import player.options.PlayerOptions;
import app.video.util.PlayerLog;

/**
 * Video view hosting a render view, an optional cover image and a media controller,
 * forwarding the player's events to the registered listeners.
 */
public class VideoView extends FrameLayout
        implements Controller.PositionProvider,
        VideoPlayer.OnCompletionListener,
        VideoPlayer.OnPlayingChangedListener,
        VideoPlayer.OnStateChangedListener,
        VideoPlayer.OnLoadingChangedListener,
        VideoPlayer.OnPreparedListener,
        VideoPlayer.OnErrorListener,
        VideoPlayer.OnInfoListener,
        VideoPlayer.OnVideoSizeChangedListener,
        VideoPlayer.OnMediaInfoListener,
        VideoPlayer.OnBufferingUpdateListener {

    /**
     * Null when no controller is attached, and every use below is null-checked. It receives
     * playing and buffering state and play-button updates, and reads position through this view.
     */
    public Controller mediaController;
    /**
     * Current render surface, rebuilt by createRenderView and inserted at child index 0, so it is
     * drawn beneath any other children.
     */
    public RenderView renderView;
    public View controllerView;
    public ImageView coverView;
    /**
     * Fraction of the view height, measured from the top, in which a touch toggles play/pause.
     * With the default 0, only a touch above the top edge would qualify, so touches inside the
     * view do nothing.
     */
    public float touchShowControllerRatio = 0f;
    /**
     * Called with this view after each start issued by prepareAndStart.
     */
    public View.OnClickListener playClickListener;

    /**
     * The callback that consults each listener field is fixed by the field's type. This one is
     * called from onPrepared, preparedListener from onCompletion, errorListener from onInfo and
     * infoListener from onError.
     */
    public VideoPlayer.OnPreparedListener completionListener;
    public VideoPlayer.OnCompletionListener preparedListener;
    public VideoPlayer.OnLoadingChangedListener seekCompleteListener;
    public VideoPlayer.OnInfoListener errorListener;
    public VideoPlayer.OnErrorListener infoListener;
    public VideoPlayer.OnMediaInfoListener nativeInvokeListener;
    public VideoPlayer.OnStateChangedListener bufferingProgressListener;
    public VideoPlayer.OnPlayingChangedListener isBufferingListener;
    public VideoPlayer.OnBufferingUpdateListener playStateListener;
    /**
     * Handed to the proxy as hostRef on binding, and again whenever it is replaced while a proxy
     * exists.
     */
    public ControllerMarker playerInterceptor;

    /**
     * Engine given to a new ProxyMediaPlayer. Once the proxy exists, getPlayerFactory returns the
     * proxy's config instead.
     */
    public PlayerEngine playerFactory;
    public ProxyMediaPlayer player;
    /**
     * Installed as the proxy's rollbackHandler by bindPlayerListeners. Setting it later does not
     * reach an existing proxy.
     */
    public ErrorListener rollbackListener;
    /**
     * The default of 8 is above 3, so creating the proxy leaves the PlayerLog levels unchanged.
     */
    public int nativeLogLevel = 8;
    /**
     * Passed to the proxy constructor. setDecoderConfigCopyFrom copies into it, and
     * getDecoderConfigCopy returns a fresh copy.
     */
    public PlayerFlags decoderConfig;
    public Player downloader;
    /*
     * Video Settings
     */
    public String videoPath;
    /**
     * Last size and sample aspect ratio reported through onVideoSizeChanged, zero until then.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int videoSarNum = 0;
    public int videoSarDen = 0;
    /**
     * Pushed to the proxy as bufferDelay.
     */
    public long maxLoadingTime = 0;
    public float playbackRate = 1.0f;
    public float audioVolume = 1.0f;
    /**
     * Rotation reported by the player, applied only when autoRotate is on and the value is
     * non-zero.
     */
    public int decodedRotation = 0;
    /**
     * Rotation given to the render view and reapplied whenever the render view is recreated.
     */
    public int videoRotation = 0;
    public boolean autoRotate = true;
    /**
     * Decoded frame size from the player. The two values arrive separately, so the first layout
     * update can carry a zero for the other dimension.
     */
    public int decodedWidth = 0;
    public int decodedHeight = 0;
    /**
     * Window size given to the render view and reapplied on recreation.
     */
    public int layoutWidth = 0;
    public int layoutHeight = 0;
    public boolean autoPadding = true;
    public boolean looping = false;
    public boolean autoPlay = true;
    public boolean hardRealTime = false;
    /**
     * Set by seekTo2 and cleared by onLoadingChanged and onInfo. While it is set, onPlayingChanged
     * and onStateChanged keep the controller's buffering state instead of clearing it.
     */
    public boolean buffering = false;
    public boolean renderVisible = true;
    public boolean screenOnWhilePlaying = false;
    public int layoutMode = 1;
    /**
     * Pushed to the proxy's state field. It also selects the option preset while the proxy still
     * uses its default engine.
     */
    public int streamType;
    /**
     * 2 picks GlRenderView, 1 TextureRenderView, and any other value SurfaceRenderView.
     */
    public int renderViewType;
    /**
     * When both are positive, createRenderView sets this view's own layout params and the render
     * view's layout size to them.
     */
    public int presetWidth = -1;
    public int presetHeight = -1;
    /**
     * Clamped to at least 0 and pushed to the proxy as seekMarginMs.
     */
    public long seekAdjustBufferTime = 300;

    /**
     * Copied to the proxy's sarDisabled only when the proxy is created, so later changes do not
     * reach an existing proxy.
     */
    public boolean ignoreVideoSar = false;

    /**
     * Registers the application context with MTMediaPlayer and starts with default decoder flags.
     * The proxy itself is created later, in prepareAndStart.
     */
    public VideoView(Context context) {
        super(context);
        MTMediaPlayer.setContext(context.getApplicationContext());
        decoderConfig = new PlayerFlags();
        if (null != controllerView) {
            setMediaControllerView(controllerView);
        }
    }

    /**
     * Does nothing unless the proxy reports playing. Otherwise it pauses the inner player
     * directly, releases the screen-on hold, drops any pending prepare retry and marks the
     * controller paused. It returns false in every case.
     */
    public boolean pause2() {
        if (null != player && player.isPlaying()) {
            ProxyMediaPlayer proxy = player;
            VideoPlayer nativePlayer = proxy.innerPlayer;
            if (null != nativePlayer) {
                nativePlayer.pause();
                proxy.applyScreenOn(false);
            }
            // Removing the queued retry keeps a pending prepare attempt from running after the
            // pause.
            Runnable pendingTask = proxy.prepareRetryTask;
            if (null != pendingTask) {
                proxy.handler.removeCallbacks(pendingTask);
            }

            if (null != mediaController) {
                mediaController.setPlayingState(false);
            }
        }

        return false;
    }

    /**
     * Copies the rollback listener and interceptor into the proxy, then registers this view for
     * ten callbacks. Each event therefore passes through the handlers below before it reaches a
     * caller listener.
     */
    public final void bindPlayerListeners(ProxyMediaPlayer player) {
        player.rollbackHandler = rollbackListener;
        player.hostRef = playerInterceptor;
        // playerEvents
        player.setOnPreparedListener(this);
        player.setOnIsBufferingListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnNativeInvokeListener(this);
        player.setOnPlayStateChangeListener(this);
        player.setOnBufferingUpdateListener(this);
    }

    /**
     * Sets the player factory used when the player is created.
     */
    public void setMediaPlayerFactory(PlayerEngine playerFactory) {
        this.playerFactory = playerFactory;
    }

    /**
     * Stores the interceptor and, if a proxy already exists, replaces its hostRef at once.
     */
    public void setPlayerInterceptor(ControllerMarker interceptor) {
        this.playerInterceptor = interceptor;
        if (null != player) {
            player.hostRef = interceptor;
        }
    }

    /**
     * Replaces the render view and attaches the new one to the proxy. It then reapplies the stored
     * rotation, window size, layout mode and visibility, so settings made earlier survive the
     * swap.
     */
    public void createRenderView(Context context, int renderViewType) {
        if (null != renderView) {
            if (null != player) {
                // Clearing the display before removal detaches the proxy from the old surface.
                player.setDisplay(null);
            }
            final View oldView = (View) renderView;
            renderView = null;
            removeView(oldView);
        }
        RenderView viewObj = null;
        View view = null;
        if (renderViewType == 2) {
            viewObj = new GlRenderView(context);
            view = (View) viewObj;
        } else if (renderViewType == 1) {
            view = new TextureRenderView(context);
            viewObj = (RenderView) view;
        } else {
            viewObj = new SurfaceRenderView(context);
            view = (View) viewObj;
        }

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // The new view fills this view and is centred.
        addView(view, 0, lp);
        renderView = viewObj;
        this.renderViewType = renderViewType;

        if (null != player) {
            player.attachRenderView(viewObj);
        }
        // The new view starts without the settings the old one had, so each is applied again here.
        setVideoRotation(videoRotation);
        setLayoutSize(layoutWidth, layoutHeight);
        setLayoutMode(layoutMode);
        setRenderVisible(renderVisible);
        // getLayoutParams must return non-null here, so this view needs layout params, for example
        // from being added to a parent, before a preset size is used.
        if (presetWidth > 0 && presetHeight > 0) {
            final int width = presetWidth;
            final int height = presetHeight;
            presetWidth = width;
            presetHeight = height;

            // Update RenderView Layout
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            setLayoutParams(layoutParams);

            if (width > 0 && height > 0) {
                if (null != renderView) {
                    renderView.setLayoutSize(width, height);
                }
            }
        }
    }

    /**
     * Sets the width and height of the video
     */
    public void setLayoutSize(int width, int height) {
        // Stored even without a render view, so createRenderView can apply it later. With a render
        // view, the proxy also redraws its frame if one is ready.
        this.layoutWidth = width;
        this.layoutHeight = height;
        if (null != renderView) {
            renderView.setWindowSize(width, height);
            if (null != player) {
                player.refreshFrameIfReady();
            }
        }
    }

    /**
     * Creates and configures the proxy on the first call. After that it acts only if a path is
     * set. It makes the render view match renderViewType and returns early while already playing
     * and not completed. Otherwise it hides the cover after a completed run, starts the proxy on
     * videoPath, and notifies playClickListener and the controller.
     */
    public void prepareAndStart() {
        if (player == null) {
            player = new ProxyMediaPlayer(playerFactory, decoderConfig);
            player.sarDisabled = this.ignoreVideoSar;
            bindPlayerListeners(player);
            if (renderView != null) {
                player.attachRenderView(renderView);
            }
            player.setScreenOnWhilePlaying(screenOnWhilePlaying);
            // player is already assigned, so each setter now pushes its stored value into the new
            // proxy. With player still null they would only store it.
            setNativeLogLevel(nativeLogLevel);
            setStreamType(streamType);
            setMaxLoadingTime(maxLoadingTime);
            setPlaybackRate(playbackRate);
            setAudioVolume(audioVolume);
            setLooping(looping);
            setAutoPlay(autoPlay);
            setHardRealTime(hardRealTime);
            setDownloader(downloader);
            setSeekAdjustBufferTime(seekAdjustBufferTime);
        }
        // Without a path, the proxy is created and configured but nothing starts.
        if (videoPath == null) {
            return;
        }
        // A missing render view, or one of another type, is rebuilt here, and the rebuild also
        // attaches it to the proxy.
        if (renderView == null || renderView.getRenderViewType() != renderViewType) {
            createRenderView(getContext(), renderViewType);
        }

        // Example: a call while playing returns here, while a call after completion falls through
        // and starts videoPath again.
        if (player.isPlaying() && !player.completed) {
            return;
        }
        if (player.completed) {
            setCoverVisible(false);
        }

        player.dataSource = videoPath;
        player.start();

        if (null != playClickListener) {
            playClickListener.onClick(this);
        }

        if (null != mediaController) {
            mediaController.setPlayingState(true);

            // The controller shows 0 percent while the proxy still reports buffering.
            if (player.buffering) {
                mediaController.setBufferingPercent(0);
            }
        }
    }

    public ProxyMediaPlayer getVideoPlayer() {
        return player;
    }

    public int getVideoWith() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoSarNum() {
        return videoSarNum;
    }

    public int getVideoSarDen() {
        return videoSarDen;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    /**
     * Stores the URI in string form, and a null URI throws here.
     */
    public void setVideoUri(Uri videoUri) {
        this.videoPath = videoUri.toString();
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public int getRenderViewType() {
        return renderViewType;
    }

    public RenderView getRenderView() {
        return renderView;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Stored first, so a render view created later gets the same rotation.
     */
    public void setVideoRotation(int rotation) {
        this.videoRotation = rotation;
        if (null != renderView) {
            renderView.setVideoRotation(rotation);
            if (null != player) {
                player.refreshFrameIfReady();
            }
        }
    }

    public void setAutoPadding(boolean fixPad) {
        autoPadding = fixPad;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        // Stored even without a render view; createRenderView passes it on later.
        this.layoutMode = layoutMode;
        if (null != renderView) {
            renderView.setLayoutMode(layoutMode);
        }
    }

    /**
     * Stores the volume, copies it to the proxy field, and applies it to the current inner player
     * if there is one. The other playback setters below follow the same pattern.
     */
    public void setAudioVolume(float volume) {
        this.audioVolume = volume;
        if (null != player) {
            ProxyMediaPlayer proxy = player;
            proxy.audioVolume = volume;
            VideoPlayer nativePlayer = proxy.innerPlayer;
            if (null != nativePlayer) {
                nativePlayer.setAudioVolume(volume);
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (null != player) {
            ProxyMediaPlayer proxy = player;
            proxy.autoPlay = autoPlay;
            VideoPlayer nativePlayer = proxy.innerPlayer;
            if (null != nativePlayer) {
                nativePlayer.setAutoPlay(autoPlay);
            }
        }
    }

    /**
     * Copies the flags into this view's own config and, when a proxy exists, into its options as
     * well.
     */
    public void setDecoderConfigCopyFrom(PlayerFlags config) {
        decoderConfig.copyFrom(config);
        if (null != player) {
            player.options.copyFrom(config);
        }
    }

    /**
     * Returns a new PlayerFlags on every call, taken from the proxy's options once the proxy
     * exists and from the stored config before that. Changing the result affects neither.
     */
    public PlayerFlags getDecoderConfigCopy() {
        if (null == player) {
            PlayerFlags confCopy = new PlayerFlags();
            confCopy.copyFrom(decoderConfig);
            return confCopy;
        } else {
            PlayerFlags confCopy = new PlayerFlags();
            confCopy.copyFrom(player.options);
            return confCopy;
        }
    }

    /**
     * Installed as the proxy's sourceResolver.
     */
    public void setDownloader(Player downloader) {
        this.downloader = downloader;
        if (null != player) {
            this.player.sourceResolver = downloader;
        }
    }

    /**
     * Only an MTMediaPlayer inner player receives the flag. With any other inner player, the value
     * stays in the proxy field.
     */
    public void setHardRealTime(boolean hardRealTime) {
        this.hardRealTime = hardRealTime;
        if (null != player) {
            ProxyMediaPlayer proxy = player;
            proxy.hardRealTime = hardRealTime;
            AbstractMediaPlayer nativePlayer = proxy.innerPlayer;
            if ((null != nativePlayer) && (nativePlayer instanceof MTMediaPlayer)) {
                MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) nativePlayer;
                if (null != mtMediaPlayer) {
                    mtMediaPlayer.setHardRealTime(hardRealTime);
                }
            }
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (null != player) {
            ProxyMediaPlayer proxy = player;
            proxy.looping = looping;
            VideoPlayer nativePlayer = proxy.innerPlayer;
            if (null != nativePlayer) {
                nativePlayer.setLooping(looping);
            }
        }
    }

    public void setMaxLoadingTime(long time) {
        this.maxLoadingTime = time;
        if (null != player) {
            player.bufferDelay = time;
        }
    }

    /**
     * A level of 3 or lower switches every PlayerLog level on. Nothing here switches them off, and
     * nothing happens without a player. The stored level is applied when the player is created.
     */
    public void setNativeLogLevel(int level) {
        nativeLogLevel = level;
        if (null != player) {
            player.logLevel = level;
            if ((level <= 3)) {
                PlayerLog.debugEnabled = true;
                PlayerLog.infoEnabled = true;
                PlayerLog.warnEnabled = true;
                PlayerLog.errorEnabled = true;
            }
        }
    }

    public void setOnNativeInvokeListener(VideoPlayer.OnMediaInfoListener listener) {
        nativeInvokeListener = listener;
    }

    /**
     * Returns the caller listener's result, or false when no listener is set.
     */
    @Override
    public boolean onMediaInfo(int what, Bundle bundle) {
        if (nativeInvokeListener != null) {
            return nativeInvokeListener.onMediaInfo(what, bundle);
        }
        return false;
    }

    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
        if (null != player) {
            ProxyMediaPlayer proxy = player;
            proxy.playbackRate = playbackRate;
            VideoPlayer nativePlayer = proxy.innerPlayer;
            if (null != nativePlayer) {
                nativePlayer.setPlaybackRate(playbackRate);
            }
        }
    }

    public void setPlayerRollbackListener(ErrorListener listener) {
        rollbackListener = listener;
    }

    /**
     * Hidden render views use GONE, so they take no layout space.
     */
    public void setRenderVisible(boolean visible) {
        this.renderVisible = visible;
        RenderView render = renderView;
        if (null != render) {
            ((View) render).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setScreenOnWhilePlaying(boolean onWhilePlaying) {
        this.screenOnWhilePlaying = onWhilePlaying;
        if (null != player) {
            player.setScreenOnWhilePlaying(onWhilePlaying);
        }
    }

    /**
     * The preset options replace the engine's options only while the proxy's config is its
     * defaultConfig. Any other engine keeps its own options.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
        if (null != player) {
            ProxyMediaPlayer proxy = player;
            proxy.state = streamType;
            PlayerEngine factory = proxy.config;
            if (factory == proxy.defaultConfig) {
                factory.options = (new PlayerOptions.OptionsPreset(streamType)).options;
            }
        }
    }

    /**
     * Example: -50 is stored and pushed as 0, and 500 as 500.
     */
    public void setSeekAdjustBufferTime(long bufferTime) {
        if (bufferTime < 0) {
            bufferTime = 0L;
        }
        this.seekAdjustBufferTime = bufferTime;

        if (null != player) {
            player.seekMarginMs = (bufferTime >= 0 ? bufferTime : 0L);
        }
    }

    public void setOnCompletionListener(VideoPlayer.OnPreparedListener listener) {
        completionListener = listener;
    }

    /**
     * A listener returning true takes over completely. Otherwise the cover is shown and the
     * controller's play buttons are updated with false. Both paths return true.
     */
    @Override
    public boolean onPrepared(VideoPlayer player) {
        if (completionListener != null) {
            if (completionListener.onPrepared(player)) {
                return true;
            }
        }

        setCoverVisible(true);
        if (null != mediaController) {
            mediaController.updatePlayButtons(false);
        }
        return true;
    }

    public void setOnIsBufferingListener(VideoPlayer.OnPlayingChangedListener listener) {
        isBufferingListener = listener;
    }

    /**
     * When playing turns true, the controller's buffering indicator is set to 1. When it turns
     * false, the indicator is cleared unless buffering is set. The caller listener runs afterwards
     * in either case.
     */
    @Override
    public void onPlayingChanged(VideoPlayer player, boolean playing) {
        if (null != mediaController) {
            if (playing) {
                mediaController.setBufferingPercent(1);
            } else if (!buffering) {
                mediaController.clearBufferingState();
            }
        }
        if (isBufferingListener != null) {
            isBufferingListener.onPlayingChanged(player, playing);
        }
    }

    public void setOnBufferingProgressListener(VideoPlayer.OnStateChangedListener listener) {
        bufferingProgressListener = listener;
    }

    /**
     * Treats the value as a percentage. Below 100 it is shown on the controller; at 100 or more
     * the indicator is cleared unless buffering is set. Example: 40 shows 40, and 100 clears.
     */
    @Override
    public void onStateChanged(VideoPlayer player, int percent) {
        if (null != mediaController) {
            if (percent < 100) {
                mediaController.setBufferingPercent(percent);
            } else if (!buffering) {
                mediaController.clearBufferingState();
            }
        }
        if (null != bufferingProgressListener) {
            bufferingProgressListener.onStateChanged(player, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoPlayer player, int width, int height, int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        videoSarNum = sarNum;
        videoSarDen = sarDen;
    }

    /**
     * Does nothing when no cover view is set.
     */
    public void setCoverVisible(boolean visible) {
        ImageView cover = this.coverView;
        if (null != cover) {
            cover.setVisibility(visible ? View.VISIBLE /* VISIBLE */ : View.GONE /* GONE */);
        }
    }

    /**
     * Re-enables and shows the controller before notifying the caller listener.
     */
    @Override
    public void onCompletion(VideoPlayer player) {
        if (null != mediaController) {
            mediaController.setEnabled(true);
            mediaController.show();
        }
        if (preparedListener != null) {
            preparedListener.onCompletion(player);
        }
    }

    public void setOnPreparedListener(VideoPlayer.OnCompletionListener listener) {
        preparedListener = listener;
    }

    /**
     * The caller listener runs first, then buffering is cleared. The controller's indicator is
     * cleared only when the proxy itself no longer reports buffering.
     */
    @Override
    public void onLoadingChanged(VideoPlayer player, boolean loading) {
        if (seekCompleteListener != null) {
            seekCompleteListener.onLoadingChanged(player, loading);
        }
        buffering = false;
        ProxyMediaPlayer proxy = this.player;
        if (null != mediaController) {
            if (null != proxy) {
                if (!proxy.buffering) {
                    mediaController.clearBufferingState();
                }
            }
        }
    }

    public void setOnSeekCompleteListener(VideoPlayer.OnLoadingChangedListener listener) {
        seekCompleteListener = listener;
    }

    /**
     * Decoded size and rotation are updated before the caller listener sees the event, so those
     * updates happen even if the listener consumes it. A listener returning true stops further
     * handling. Otherwise code 2 hides the cover, and false is returned.
     */
    @Override
    public boolean onError(VideoPlayer player, int what, int extra) {
        // 10 / 11 carry the decoded width / height, 4 the rotation
        switch (what) {
            case 10:
                decodedWidth = extra;
                // Example: a width of 1280 arriving before any height calls setLayoutSize(1280,
                // 0). A later height of 720 calls setLayoutSize(1280, 720).
                if (autoPadding && decodedWidth != 0) {
                    setLayoutSize(decodedWidth, decodedHeight);
                }
                break;
            case 11:
                decodedHeight = extra;
                if (autoPadding && decodedHeight != 0) {
                    setLayoutSize(decodedWidth, decodedHeight);
                }
                break;
            case 4:
                decodedRotation = extra;
                if (autoRotate && decodedRotation != 0) {
                    setVideoRotation(decodedRotation);
                }
                break;
        }

        if (infoListener != null) {
            if (infoListener.onError(player, what, extra)) {
                return true;
            }
        }
        if (what == 2) {
            setCoverVisible(false);
        }
        return false;
    }

    public void setOnErrorListener(VideoPlayer.OnInfoListener listener) {
        errorListener = listener;
    }

    @Override
    public boolean onInfo(VideoPlayer player, int what, int extra) {
        buffering = false;
        if (errorListener != null) {
            if (errorListener.onInfo(player, what, extra)) {
                return true;
            }
        }
        if (what != 802
                && what != 807) {
            if (null != mediaController) {
                mediaController.updatePlayButtons(false);
                mediaController.hide();
            }
            setCoverVisible(true);
            return false;
        }
        return false;
    }

    public void setOnInfoListener(VideoPlayer.OnErrorListener listener) {
        infoListener = listener;
    }

    public void setOnPlayStateChangeListener(VideoPlayer.OnBufferingUpdateListener listener) {
        playStateListener = listener;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (playStateListener != null) {
            playStateListener.onBufferingUpdate(percent);
        }
        if (percent == 0) {
            if (null != mediaController) {
                mediaController.clearBufferingState();
            }
        }
    }

    /**
     * Has effect only when the current render view is a GlRenderView. A render view created later
     * does not receive the listener.
     */
    public void setGLRenderListener(GlRenderView.OnRenderListener listener) {
        if (null != renderView && renderView instanceof GlRenderView) {
            ((GlRenderView) renderView).setOnRenderListener(listener);
        }
    }

    public void setTouchShowControllerArea(float ratio) {
        touchShowControllerRatio = ratio;
    }

    /**
     * Only an ExoVideoPlayer inner player supplies an error. Every other case returns null.
     */
    public Exception getPlayerException() {
        if (null != player) {
            AbstractMediaPlayer nativePlayer = player.innerPlayer;
            if ((null != nativePlayer) && nativePlayer instanceof ExoVideoPlayer) {
                return ((ExoVideoPlayer) nativePlayer).error;
            }
        }
        return null;
    }

    /**
     * Returns 0 when there is no proxy or the inner player is not an MTMediaPlayer.
     */
    public long getBitrate() {
        long ret = 0;

        ProxyMediaPlayer proxy = player;
        if (null != proxy) {
            AbstractMediaPlayer nativePlayer = proxy.innerPlayer;
            if ((null != nativePlayer) && (nativePlayer instanceof MTMediaPlayer)) {
                MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) nativePlayer;
                ret = mtMediaPlayer.getBitrate();
            }
        }

        return ret;
    }

    /**
     * Returns 0 without a proxy or without an MTMediaPlayer inner player.
     */
    public int getVideoDecoder() {
        int ret = 0;

        if (null == player) {
            return ret;
        }
        AbstractMediaPlayer nativePlayer = player.innerPlayer;
        if ((null != nativePlayer) && (nativePlayer instanceof MTMediaPlayer)) {
            MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) nativePlayer;
            ret = mtMediaPlayer.getVideoDecoder();
        }

        return ret;
    }

    /**
     * Statistics come from MTMediaPlayer when that is the inner player. Otherwise, when the engine
     * mode is 1, the inner player is cast to ExoVideoPlayer and its eventListener is returned.
     * Every other case yields null.
     */
    public PlayerProbe getPlayStatisticsFetcher() {
        PlayerProbe ret = null;

        ProxyMediaPlayer proxy = player;
        if (null != proxy) {
            AbstractMediaPlayer nativePlayer = proxy.innerPlayer;
            if ((null != nativePlayer) && nativePlayer instanceof MTMediaPlayer) {
                MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) nativePlayer;
                if (null != mtMediaPlayer) {
                    ret = mtMediaPlayer.getPlayStatisticsFetcher();
                }
            } else {
                nativePlayer = proxy.innerPlayer;
                if (((null != nativePlayer) && proxy.config.mode == 1)) {
                    ExoVideoPlayer exoPlayer = (ExoVideoPlayer) nativePlayer;
                    if (null != exoPlayer) {
                        ret = exoPlayer.eventListener;
                    }
                }
            }
        }

        return ret;
    }

    public boolean isPlaying2() {
        if (null != player) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Read by prepareAndStart only when it creates the proxy.
     */
    public void setIgnoreVideoSAR(boolean ignore) {
        ignoreVideoSar = ignore;
    }

    public boolean getIgnoreVideoSAR() {
        return ignoreVideoSar;
    }

    /**
     * Reports the proxy's engine once the proxy exists, and the configured factory before that.
     */
    public PlayerEngine getPlayerFactory() {
        if (null != player) {
            return player.config;
        }

        return playerFactory;
    }

    /**
     * Like setGLRenderListener, this only reaches a GlRenderView that is already in place.
     */
    public void setLutImage(Bitmap bitmap) {
        if (null != renderView && renderView instanceof GlRenderView) {
            ((GlRenderView) renderView).setLutImage(bitmap);
        }
    }

    /**
     * Sets buffering before seeking, so playing and progress callbacks during the seek keep the
     * controller's indicator. onLoadingChanged or onInfo clears it again. Without a proxy the call
     * does nothing.
     */
    public void seekTo2(long msec) {
        if (null != player) {
            buffering = true;
            player.seekTo(msec, false);
        }
    }

    /**
     * PositionProvider value for the controller, 0 without a proxy.
     */
    @Override
    public long getDuration() {
        if (null != player) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (null != player) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Installed on each controller by setMediaController. It consumes the touch and toggles
     * play/pause only when the touch lands in the top fraction given by touchShowControllerRatio.
     * Example: with height 800 and ratio 0.25, touches with y below 200 toggle.
     */
    public OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;

            final int h = VideoView.this.getHeight();
            if (null != mediaController) {
                if (event.getY() < h * touchShowControllerRatio) {
                    ret = true;
                    mediaController.togglePlayPause();
                }
            }

            return ret;
        }
    };

    /**
     * Wraps the given view in a MediaController and attaches it through setMediaController.
     */
    public void setMediaControllerView(View controllerView) {

        setMediaController(new MediaController(controllerView));
    }

    /**
     * A null controller with controllerView set clears the controller and removes that view; with
     * no controllerView, the null is simply stored. A non-null controller gets this view as
     * position provider, is enabled only while an active proxy exists, and receives the touch
     * listener.
     */
    public void setMediaController(Controller controller) {
        if ((null == controller) && (null != controllerView)) {
            mediaController = null;

            removeView(controllerView);
            return;
        }

        mediaController = controller;
        if (null != mediaController) {
            mediaController.setPositionProvider(this);
            mediaController.setEnabled(null != player && player.isActive());
            mediaController.setTouchListener(touchListener);
        }
    }

    /**
     * Called by prepareAndStart after each start.
     */
    public void setOnPlayListener(View.OnClickListener listener) {
        playClickListener = listener;
    }
}

/*
 * Adapts an ExoPlayer SimpleExoPlayer to the app's video player. The constructor builds a
 * progressive media source factory. initPlayer then either takes the single prebuilt player left
 * in ExoInstanceHolder or builds a new one, and registers this object as its video and event
 * listener. ExoPlayer callbacks drive an integer playerState through setState and are forwarded,
 * through the MTPlayerListener's videoPlayer, as prepared, completion, buffering, error, seek,
 * size and info notifications. The factory must exist before initPlayer runs, and any listener
 * assigned must be an MTPlayerListener, since every callback casts it.
 */
package player.exo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import kotlin.jvm.internal.Intrinsics;

import app.player.ExoVideoPlayer.MTPlayerListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.Objects;

public final class ExoMediaPlayer extends PlayerBase implements VideoListener, Player.EventListener {

    /**
     * Taken from the ExoPlayerInstance in initPlayer; the callbacks and commands below null-check
     * it rather than assume it is set.
     */
    public SimpleExoPlayer player;
    public DefaultLoadControl loadControl;

    /**
     * Changed only through setState, which notifies the listener; it starts at 0, a value stop()
     * refuses to stop from.
     */
    public int playerState;
    public final Context context;
    public final PlayerOption option;

    /**
     * Built by the constructor before initPlayer, which throws if it is still null and hands it to
     * any newly built player.
     */
    public MediaSourceFactory mediaSourceFactory;

    // Set by ExoVideoPlayer: the source prepareAsync plays, whether it starts by itself, and the
    // retry bookkeeping that reset and release clear.
    public String videoPath;
    public boolean autoPlay;
    public int retryCount;
    public boolean prepared;

    /**
     * Set once the first rendered frame is seen and cleared by initPlayer; setState reads it to
     * replay the first-frame info that was held back before the state left 1.
     */
    public boolean buffering;
    /**
     * True from the constructor; setState reads this flag through the listener's
     * videoPlayer.mediaPlayer, not through this, to decide whether preparing marks the video
     * started and updates screen-on.
     */
    public boolean keepScreenOn;

    /**
     * Every callback casts this to MTPlayerListener, so assigning any other Listener type makes
     * the next callback throw ClassCastException.
     */
    public PlayerBase.Listener listener;

    public String dataSourceName;

    /**
     * Order matters: the source factory is assigned before initPlayer, which throws a
     * NullPointerException on a null factory.
     */
    public ExoMediaPlayer(Context context, PlayerOption exoOption) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(exoOption, "exoOption");
        this.context =  context ;
        this.option = exoOption;
        this.keepScreenOn = true;
        MediaSourceFactory factory = bindingFactory(context, exoOption);
        this.mediaSourceFactory = factory;
        this.initPlayer();
    }

    /**
     * Builds HTTP loading with a 20 s connect timeout, a 10 s read timeout and an app-specific
     * user agent, and wraps it so local URIs also load. It returns a progressive, non-adaptive
     * source factory limited to the MP4 and MP3 extractors.
     */
    private final MediaSourceFactory bindingFactory(Context context, PlayerOption exoOption) {
        Objects.requireNonNull(exoOption);
        long connectTimeoutMs = 20000;
        Objects.requireNonNull(exoOption);
        long readTimeoutMs = 10000;
        Intrinsics.checkNotNullParameter(context, "context");
        ExtractorProvider extractorProvider = ExtractorProvider.INSTANCE;
        com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy =
                new com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy();

        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        Context applicationContext = context.getApplicationContext();
        Context applicationContext1 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext1, "context.applicationContext");
        String packageName = applicationContext1.getPackageName();
        int sdkInt = Util.SDK_INT;
        // Falls back to "?" when the package manager cannot find the app's own package.
        String versionName = "?";
        try {
            String packageName1 = applicationContext.getPackageName();
            versionName = applicationContext.getPackageManager().getPackageInfo(packageName1, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the version stays "?"
        }
        String release = Build.VERSION.RELEASE;
        // Gives, for example, "<package>/1.2 (Linux;Android 11) ExoPlayerLib/2.13.2", built from
        // the app's package name and versionName and the OS release.
        dataSourceFactory.setUserAgent(packageName + "/" + versionName + " (Linux;Android " + release + ") "
                + "ExoPlayerLib/2.13.2");

        // Apply timeouts
        dataSourceFactory.setConnectTimeoutMs((int)connectTimeoutMs);
        dataSourceFactory.setReadTimeoutMs((int)readTimeoutMs);
        // Lets a redirect switch between http and https; without it such redirects fail the load.
        dataSourceFactory.setAllowCrossProtocolRedirects(true);

        // DefaultDataSource routes file, asset and content URIs to local sources and only network
        // URIs to the HTTP factory; the null argument attaches no extra transfer listener.
        DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(context.getApplicationContext(), null, dataSourceFactory);

        // Only the two extractors from ExtractorProvider are tried, so a stream that neither
        // recognizes fails with an unrecognized-format error.
        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(dataSource, extractorProvider);
        // The default policy retries recoverable load errors with growing delays before reporting
        // an error.
        sourceFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);

        Intrinsics.checkNotNullExpressionValue(sourceFactory, "ProgressiveMediaSource.F\u2026(loadErrorHandlingPolicy)");
        return sourceFactory;
    }

    // Flag to enable repeating
    public boolean repeating = false;
    /**
     * Counts loops reported by onPositionDiscontinuity while repeating is true; the count is sent
     * as the info value.
     */
    public int loopCount = 0;

    /**
     * Called from the constructor. A prebuilt player is used at most once, because the holder is
     * cleared as it is taken; otherwise a fresh player is built with a small buffer.
     */
    public final void initPlayer() {
        if (DebugFlags.enabled) {
            Intrinsics.checkNotNullParameter("initExoPlayer", "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", "initExoPlayer");
            }
        }

        Context context = this.context;
        MediaSourceFactory factory = this.mediaSourceFactory;
        Context defaultContext = null;

        // Guards the factory the builder needs; throwNpe raises a NullPointerException, so the
        // throw null after it is never reached.
        if (factory == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        PlayerOption exoOption = this.option;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(factory, "mediaSourceFactory");
        Intrinsics.checkNotNullParameter(exoOption, "exoOption");
        // Takes the prebuilt pair and clears the holder at once, so the next ExoMediaPlayer builds
        // its own instead of sharing this one.
        ExoPlayerInstance instance = ExoInstanceHolder.instance;
        if (instance != null) {
            ExoInstanceHolder.instance = null;
            if (DebugFlags.enabled) {
                Intrinsics.checkNotNullParameter("ExoCache: create from cache", "msg");
                if (DebugFlags.enabled) {
                    Log.d("MTPlayerEXO", "ExoCache: create from cache");
                }
            }
        } else {

            // Start time used only for the debug log of how long building took.
            long startTime = System.currentTimeMillis();

            // The builder checks these (min 3000, max 5000, playback 300, after-rebuffer 2000):
            // keep 0 <= 300 <= 3000 and 2000 <= 3000 <= 5000.
            DefaultAllocator allocator = new DefaultAllocator(true, 65536);

            // A target of -1 bytes lets the control derive its byte target from the selected
            // tracks. Preferring time keeps loading up to the 3000 ms minimum even past that byte
            // target. A 0 ms back buffer keeps nothing behind the playhead, so seeking back
            // reloads data.
            DefaultLoadControl exoLoadControl = new DefaultLoadControl.Builder()
                    .setAllocator(allocator)
                    .setBufferDurationsMs(3000, 5000, 300, 2000)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .setBackBuffer(0, false)
                    .build();

            Context applicationContext = context.getApplicationContext();
            Context rendererContext = context.getApplicationContext();

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(rendererContext);

            // The adaptive factory chooses among variants of a track when a source offers several.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context.getApplicationContext(),
                    new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());

            // The meter is created once per process, so every player shares it. Its initial
            // bitrate estimates follow the network country (telephony, else the locale).
            DefaultBandwidthMeter bandwidthMeter =
                    DefaultBandwidthMeter.getSingletonInstance(context.getApplicationContext());

            com.google.android.exoplayer2.util.Clock clock = com.google.android.exoplayer2.util.Clock.DEFAULT;
            // Collects events for analytics listeners such as the debug EventLogger, timed by the
            // system clock.
            AnalyticsCollector analyticsCollector = new AnalyticsCollector(clock);

            // Uses the factory from bindingFactory as the player's default media source factory; a
            // builder's build() may be called only once.
            SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(
                    applicationContext, renderersFactory, trackSelector, factory, exoLoadControl, bandwidthMeter,
                    analyticsCollector);

            SimpleExoPlayer newPlayer = builder.build();
            Intrinsics.checkNotNullExpressionValue(newPlayer, "SimpleExoPlayer.Builder(\u2026EFAULT)\n        ).build()");

            if (DebugFlags.enabled) {
                // The event logger is attached only when debugging.
                com.google.android.exoplayer2.util.Log.setLogLevel(com.google.android.exoplayer2.util.Log.LOG_LEVEL_ALL);
                EventLogger eventLogger2 = new EventLogger(null, "MTPlayerEXO#exoplayer");
                newPlayer.addAnalyticsListener(eventLogger2);
                String createMsg = "player instance exoPlayer create " + newPlayer;
                Intrinsics.checkNotNullParameter(createMsg, "msg");
                if (DebugFlags.enabled) {
                    Log.d("MTPlayerEXO", createMsg);
                }
            }

            Intrinsics.checkNotNullExpressionValue(exoLoadControl, "exoLoadControl");
            // The new pair is used by this object only; it is not stored back into
            // ExoInstanceHolder.
            instance = new ExoPlayerInstance(newPlayer, exoLoadControl);
            if (DebugFlags.enabled) {
                String elapsedMsg = new StringBuilder("ExoCache: create new player ")
                        .append(System.currentTimeMillis() - startTime).toString();
                Intrinsics.checkNotNullParameter(elapsedMsg, "msg");
                if (DebugFlags.enabled) {
                    Log.d("MTPlayerEXO", elapsedMsg);
                }
            }

        }

        // Both branches meet here with a non-null instance, either taken from the holder or newly
        // built.
        this.player = instance.player;
        this.loadControl = instance.loadControl;
        Objects.requireNonNull(this.option);

        // Clears the first-frame flag so this player's next first frame is reported again.
        this.buffering = false;

        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            // Registers for size and first-frame callbacks, then for playback state, error, seek
            // and discontinuity events.
            currentPlayer.addVideoListener(this);
        }

        currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.addListener((Player.EventListener) this);
        }
    }

    /**
     * Moves 4 to 5 when play is requested and 2 to 3 when it is withdrawn. The checks run in
     * order, so after 4 becomes 5 the second check sees 5 and does nothing.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (DebugFlags.enabled) {
            String msg = new StringBuilder("exoplayer onPlayWhenReadyChanged ") .append(playWhenReady) .append(' ')
                                .append(reason).toString();
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", msg);
            }
        }

        if (playerState == 4 && playWhenReady) {
            this.setState(5);
        }

        if (playerState == 2 && !playWhenReady) {
            this.setState(3);
        }
    }

    /**
     * ExoPlayer reports 1 idle, 2 buffering, 3 ready and 4 ended. Ended notifies completion,
     * buffering reports buffering on, and ready or ended report it off, while idle reports
     * nothing. Example: state 1 with ready and getPlayWhenReady() true goes to 5 through setState,
     * which also fires the prepared notification.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        String msg;
        if (DebugFlags.enabled) {
            StringBuilder builder = new StringBuilder("exoplayer onPlaybackStateChanged ") .append(playbackState) .append(' ');
            SimpleExoPlayer player = this.player;
            msg = builder .append(player != null ? player.getPlayWhenReady() : null).toString();
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", msg);
            }
        }

        // Only in state 1 does readiness (3) advance the state: to 5 if player.getPlayWhenReady() is true,
        // otherwise to 3.
        if (this.playerState == 1) {

            if (!(playbackState != 3) ) {

                SimpleExoPlayer player = this.player;
                int tmp ;

                if (player != null && player.getPlayWhenReady()) {
                    tmp = 5;
                } else {
                    tmp = 3;
                }

                setState(tmp);
            }
        }

        if (playbackState == 4) {
            Listener completionListener = listener;
            if (completionListener != null) {
                ((MTPlayerListener)completionListener).videoPlayer.notifyOnCompletion();
            }
        }

        Listener bufferingListener;
        if (playbackState == 2) {

            bufferingListener = listener;

            if (bufferingListener != null)
                ((MTPlayerListener)bufferingListener).videoPlayer.notifyOnBufferingUpdate(true);

        } else if (playbackState != 1) {
            bufferingListener = listener;
            if (bufferingListener != null) {
                ((MTPlayerListener)bufferingListener).videoPlayer.notifyOnBufferingUpdate(false);
            }
        }
    }

    /**
     * Stores the exception on videoPlayer before notifying, so the error handler can read it; the
     * exception's type is passed as both integer arguments.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        if (DebugFlags.enabled) {
            String msg = "onPlayerError " + error;
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", msg);
            }
        }

        Listener listener = this.listener;
        if (listener != null) {
            int errorType = error.type;
            ((MTPlayerListener)listener).videoPlayer.error = error;
            ((MTPlayerListener)listener).videoPlayer.notifyOnError(errorType, errorType);
        }

    }

    /**
     * Runs after the player has applied a seek; without a listener nothing happens.
     */
    @Override
    public void onSeekProcessed() {
        Listener listener = this.listener;
        if (listener != null) {
            SimpleExoPlayer player = this.player;

            SeekParameters parameters;

            if (player != null) {
                parameters = player.getSeekParameters();

            } else {
                parameters = null;
            }

            // Reports 1 only when the player's seek parameters are the default ones. A missing player
            // reports whatever the comparison with null gives.
            int dragging = Intrinsics.areEqual(parameters, SeekParameters.DEFAULT) ? 1 : 0;

            ((MTPlayerListener)listener).videoPlayer.notifyOnSeekComplete(dragging);
        }
    }

    /**
     * Stores width and height on videoPlayer and turns the float pixel ratio into a reduced
     * fraction, which it stores and reports with the size. It then reports the rotation in degrees
     * as info 4.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        Listener listener = this.listener;
        if (listener != null) {
            ((MTPlayerListener)listener).videoPlayer.videoWidth = width;
            ((MTPlayerListener)listener).videoPlayer.videoHeight = height;

            // Simple SAR calc
            long num = (long)(pixelWidthHeightRatio * 1000000);
            // The product is computed in float, so it keeps about seven significant digits: 1.5
            // gives 1500000 over 1000000, and a ratio of 0 gives a numerator of 0.
            long den = 1000000;
            // Reduce fraction
            long a = num;
            long b = den;
            // Euclid's algorithm leaves the greatest common divisor in a. For 1500000 and 1000000
            // it is 500000, giving 3/2. For 1.0 it is 1000000, giving 1/1. For a numerator of 0 it
            // is 1000000, giving 0/1.
            while (b != 0) {
                long t = b;
                b = a % b;
                a = t;
            }
            int[] sar = new int[] { (int)(num / a), (int)(den / a) };

            ((MTPlayerListener)listener).videoPlayer.videoSarNum = sar[0];
            ((MTPlayerListener)listener).videoPlayer.videoSarDen = sar[1];
            ((MTPlayerListener)listener).videoPlayer.notifyOnVideoSizeChanged(width, height, sar[0], sar[1]);
            ((MTPlayerListener)listener).videoPlayer.notifyOnInfo(4, rotationDegrees);
        }

    }

    /**
     * Reports info 2 once after each initPlayer. While the state is still 1 or lower the report is
     * held back, and setState sends it when the state leaves 1 for 3 or 5.
     */
    @Override
    public void onRenderedFirstFrame() {
        if (!this.buffering) {
            this.buffering = true;
            if (this.playerState > 1) {
                Listener infoListener = this.listener;
                if (infoListener != null) {
                    ((MTPlayerListener)infoListener).videoPlayer.notifyOnInfo(2, 0);
                }
            }
        }

    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        SimpleExoPlayer player = this.player;
        if (player != null) {
            // Adds the player's callback to the holder and applies its surface; an absent or
            // invalid surface (or a null holder) means no surface and a size of 0x0.
            player.setVideoSurfaceHolder(holder);
        }
    }

    /**
     * Counts a loop only while repeating is set and the int argument is 0, ExoPlayer's
     * period-transition reason, which a repeat wrap-around reports; the first loop reports info 13
     * with 1.
     */
    @Override
    public void onPositionDiscontinuity(int shuffleModeEnabled) {
        if (repeating && shuffleModeEnabled == 0) {
            this.loopCount += 1;
            Listener infoListener = this.listener;
            if (infoListener != null) {
                ((MTPlayerListener)infoListener).videoPlayer.notifyOnInfo(13, this.loopCount);
            }
        }

    }

    /**
     * Refuses to act from 0 or 6 and only logs that. Otherwise the state becomes 6 and listeners
     * are told before the player itself stops; stop(false) keeps its media rather than resetting
     * it.
     */
    @Override
    public void stop() {
        if (DebugFlags.enabled) {
            Intrinsics.checkNotNullParameter("stop", "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", "stop");
            }
        }
        if (playerState != 0 && this.playerState != 6) {
            setState(6);
            SimpleExoPlayer player = this.player;
            if (player != null) {
                player.stop(false);
            }
        } else {
            String msg = new StringBuilder("stop failed state = ") .append(playerState).toString();
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", msg);
            }
        }
    }

    /**
     * Ignores a repeat of the current state, so listeners hear each change once. Leaving 1 for 3
     * or 5 counts as prepared: screen-on handling runs first, then notifyonPrepared, then any
     * held-back first-frame info. Every change then ends with notifyOnPlayStateChange.
     */
    public final void setState(int state) {
        if (this.playerState == state) {

        }
        else
        {
            if (DebugFlags.enabled) {
                String msg = new StringBuilder("notifyPlayerStateChanged from ") .append(playerState) .append(' ')
                                    .append(state).toString();
                Intrinsics.checkNotNullParameter(msg, "msg");
                if (DebugFlags.enabled) {
                    Log.d("MTPlayerEXO", msg);
                }
            }

            // Kept because the prepared check needs the state from before the assignment.
            int previousState = this.playerState;
            // Assigned before any notification, so listeners that read playerState see the new
            // value.
            this.playerState = state;
            if (previousState == 1 && (state == 5 || state == 3)) {
                Listener preparedListener = this.listener;
                if (preparedListener != null) {

                    // Casts the videoPlayer's mediaPlayer to ExoMediaPlayer, so that field must
                    // hold one whenever this path runs.
                    if (((ExoMediaPlayer)((MTPlayerListener)preparedListener).videoPlayer.mediaPlayer).keepScreenOn) {
                        ((MTPlayerListener)preparedListener).videoPlayer.started = true;
                        ((MTPlayerListener)preparedListener).videoPlayer.updateSurfaceScreenOn();
                    }

                    ((MTPlayerListener)preparedListener).videoPlayer.notifyonPrepared();
                }

                // Re-sends the buffering info that onRenderedFirstFrame() held back while the state was still 1.
                if (this.buffering) {
                    preparedListener = this.listener;
                    if (preparedListener != null) {
                        ((MTPlayerListener) preparedListener).videoPlayer.notifyOnInfo(2, 0);
                    }
                }
            }

            MTPlayerListener stateListener = (MTPlayerListener)listener;

            if (stateListener != null) {
                stateListener.videoPlayer.notifyOnPlayStateChange(state);
            }

        }
    }
}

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

import c.l.a.a.a1;
import c.l.a.a.a2.k_2;
import c.l.a.a.a2.l_2;
import c.l.a.a.a2.n;
import app.utils.e0;
import app.utils.m_2;
import app.utils.o;
import c.l.a.a.c2.p;
import c.l.a.a.h1;
import c.l.a.a.i1;
import c.l.a.a.j0;
import c.l.a.a.n1.b1;
import c.l.a.a.x1.a0;
import c.l.a.a.x1.y;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;

import kotlin.jvm.internal.Intrinsics;

import app.player.ExoVideoPlayer.MTPlayerListener;
import player.exo.source.ExoHttpDataSourceFactory;
import player.exo.source.ExoLoadControl;
import player.exo.source.http.HttpDataSourceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Adapts the player's callbacks to PlayerBase. It maps them onto the integer playerState and
 * forwards them to an MTPlayerListener, which every cast below assumes the listener is.
 */
public final class ExoMediaPlayer extends PlayerBase implements p, a1.a {

    public i1 player;
    public ExoLoadControl loadControl;

    public int playerState;
    public final Context context;
    public final PlayerOption option;

    public y mediaSourceFactory;

    public boolean buffering;
    public boolean keepScreenOn;

    public PlayerBase.Listener listener;

    public String dataSourceName;

    public ExoMediaPlayer(Context context, PlayerOption exoOption) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(exoOption, "exoOption");
        this.context =  context ;
        this.option = exoOption;
        this.keepScreenOn = true;
        y factory = bindingFactory(context, exoOption);
        this.mediaSourceFactory = factory;
        this.initPlayer();
    }

    /**
     * Builds the media source factory. It uses a 20 s connect timeout, a 10 s read timeout and the
     * fixed extractor set.
     */
    private final y bindingFactory(Context context, PlayerOption exoOption) {
        Objects.requireNonNull(exoOption);
        long connectTimeoutMs = 20000;
        Objects.requireNonNull(exoOption);
        long readTimeoutMs = 10000;
        Intrinsics.checkNotNullParameter(context, "context");
        ExtractorProvider extractorProvider = ExtractorProvider.INSTANCE;
        c.l.a.a.a2.p loadErrorHandlingPolicy = new c.l.a.a.a2.p();

        HttpDataSourceFactory dataSourceFactory = new ExoHttpDataSourceFactory();
        Context applicationContext = context.getApplicationContext();
        Context applicationContext1 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext1, "context.applicationContext");
        String packageName = applicationContext1.getPackageName();
        int sdkInt = e0.a_5;
        String versionName = "?";
        // If the package cannot be looked up, the version part of the user agent stays "?".
        try {
            String packageName1 = applicationContext.getPackageName();
            versionName = applicationContext.getPackageManager().getPackageInfo(packageName1, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the version stays "?"
        }
        String release = Build.VERSION.RELEASE;
        // Produces, for example, "pkg/1.2 (Linux;Android 11) ExoPlayerLib/2.13.2". The library
        // version is a literal and does not follow the linked library.
        dataSourceFactory.userAgent = packageName + "/" + versionName + " (Linux;Android " + release + ") "
                + "ExoPlayerLib/2.13.2";

        // Apply timeouts
        dataSourceFactory.connectTimeoutMs = (int)connectTimeoutMs;
        dataSourceFactory.readTimeoutMs = (int)readTimeoutMs;
        // Lets redirects switch between http and https instead of failing the load.
        dataSourceFactory.allowCrossProtocolRedirects = true;

        n dataSource = new n(context.getApplicationContext(), null, dataSourceFactory);

        a0.b_2 sourceFactory = new a0.b_2(dataSource, extractorProvider);
        sourceFactory.c_4 = loadErrorHandlingPolicy;

        Intrinsics.checkNotNullExpressionValue(sourceFactory, "ProgressiveMediaSource.F\u2026(loadErrorHandlingPolicy)");
        return sourceFactory;
    }

    // Flag to enable repeating
    public boolean repeating = false;
    public int loopCount = 0;

    /**
     * Takes the cached player if there is one, otherwise builds a new one. In both cases it then
     * registers this object for callbacks. It throws if mediaSourceFactory is null.
     */
    public final void initPlayer() {
        if (DebugFlags.enabled) {
            Intrinsics.checkNotNullParameter("initExoPlayer", "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", "initExoPlayer");
            }
        }

        Context context = this.context;
        y factory = this.mediaSourceFactory;
        Context defaultContext = null;

        if (factory == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        PlayerOption exoOption = this.option;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(factory, "mediaSourceFactory");
        Intrinsics.checkNotNullParameter(exoOption, "exoOption");
        ExoPlayerInstance instance = ExoInstanceHolder.instance;
        if (instance != null) {
            // The slot is cleared on take, so the next initPlayer builds its own player rather
            // than sharing this one.
            ExoInstanceHolder.instance = null;
            if (DebugFlags.enabled) {
                Intrinsics.checkNotNullParameter("ExoCache: create from cache", "msg");
                if (DebugFlags.enabled) {
                    Log.d("MTPlayerEXO", "ExoCache: create from cache");
                }
            }
        } else {

            long startTime = System.currentTimeMillis();

            c.l.a.a.b2.f_2.h0(true);
            // These checks repeat the literals passed to ExoLoadControl below (min 3000, max 5000,
            // playback 300, after-rebuffer 2000). Change both places together and keep 0 ≤ 300 ≤
            // 3000 and 2000 ≤ 3000 ≤ 5000.
            ExoLoadControl.checkGreaterOrEqual(300, 0, "bufferForPlaybackMs", "0");
            ExoLoadControl.checkGreaterOrEqual(2000, 0, "bufferForPlaybackAfterRebufferMs", "0");
            ExoLoadControl.checkGreaterOrEqual(3000, 300, "minBufferMs", "bufferForPlaybackMs");
            ExoLoadControl.checkGreaterOrEqual(3000, 2000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
            ExoLoadControl.checkGreaterOrEqual(5000, 3000, "maxBufferMs", "minBufferMs");
            c.l.a.a.b2.f_2.h0(true);
            c.l.a.a.b2.f_2.h0(true);

            k_2 allocator = new k_2(true, 65536);

            ExoLoadControl exoLoadControl = new ExoLoadControl(allocator, 3000, 5000, 300, 2000, -1, true, 0, false);

            Context applicationContext = context.getApplicationContext();
            Context rendererContext = context.getApplicationContext();

            j0 renderersFactory = new j0(rendererContext);

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context.getApplicationContext(),
                    new c.l.a.a.z1.d_2.b_2());

            Context meterContext = context.getApplicationContext();
            ImmutableListMultimap<String, Integer> countryGroups = l_2.n;
            l_2 bandwidthMeter;
            // The meter is created once per process under the class lock, so every player shares
            // l_2.t.
            synchronized (l_2.class) {
                if (l_2.t == null) {
                    Context meterAppContext = meterContext != null ? meterContext.getApplicationContext()
                            : defaultContext;
                    int sdkInt = e0.a_5;
                    String networkCountryIso;
                    TelephonyManager telephonyManager;
                    // The network country comes from the telephony service when it is non-empty,
                    // otherwise from the default locale. In both cases it is upper-cased with
                    // Locale.US so the map lookup matches.
                    if (meterContext != null
                            && (telephonyManager = (TelephonyManager) meterContext.getSystemService("phone"))
                            != null && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                        if (networkCountryIso != null) {
                            networkCountryIso = networkCountryIso.toUpperCase(Locale.US);
                        }
                    } else {
                        networkCountryIso = Locale.getDefault().getCountry();
                        if (networkCountryIso != null) {
                            networkCountryIso = networkCountryIso.toUpperCase(Locale.US);
                        }
                    }
                    ImmutableList groups = l_2.n.get(networkCountryIso);
                    // An unknown or empty country falls back to group 2 for all five estimate
                    // lists.
                    if (groups.isEmpty()) {
                        groups = ImmutableList.of(Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2),
                                Integer.valueOf(2), Integer.valueOf(2));
                    }
                    HashMap<Integer, Long> initialBitrates = new HashMap<>(6);
                    initialBitrates.put(0, 1000000L);
                    Integer typeKey = 2;
                    List estimateList = l_2.o;
                    // Each later key indexes its own list with the next position of groups. Keys 2
                    // and 7 both use list o at groups[0].
                    initialBitrates.put(typeKey, (Long) estimateList.get((Integer) groups.get(0)));
                    initialBitrates.put(3, l_2.p.get((Integer) groups.get(1)));
                    initialBitrates.put(4, l_2.q.get((Integer) groups.get(2)));
                    initialBitrates.put(5, l_2.r.get((Integer) groups.get(3)));
                    initialBitrates.put(9, l_2.s.get((Integer) groups.get(4)));
                    initialBitrates.put(7, (Long) estimateList.get((Integer) groups.get(0)));
                    c.l.a.a.b2.g_2 meterClock = c.l.a.a.b2.g_2.a;
                    l_2.t = new l_2(meterAppContext, initialBitrates, 2000, meterClock, true);
                }
                bandwidthMeter = l_2.t;
            }

            c.l.a.a.b2.g_2 clock = c.l.a.a.b2.g_2.a;
            b1 analyticsCollector = new b1(clock);

            i1.b_2 builder = new i1.b_2(
                    applicationContext, renderersFactory, trackSelector, factory, exoLoadControl, bandwidthMeter,
                    analyticsCollector);

            // Marks the builder as used. The check before it is passed false once the flag is set.
            c.l.a.a.b2.f_2.h0(!builder.q);
            builder.q = true;

            i1 newPlayer = new i1(builder);
            Intrinsics.checkNotNullExpressionValue(newPlayer, "SimpleExoPlayer.Builder(\u2026EFAULT)\n        ).build()");

            if (DebugFlags.enabled) {
                // The event logger is attached only when debugging, and only if the dispatcher's h
                // flag is still false.
                c.l.a.a.b2.p.a = 0;
                m_2 eventLogger2 = new m_2(null, "MTPlayerEXO#exoplayer");
                b1 playerAnalytics = newPlayer.k;

                Objects.requireNonNull(playerAnalytics);

                o eventDispatcher = playerAnalytics.f;
                if (!eventDispatcher.h) {
                    CopyOnWriteArraySet listeners = eventDispatcher.e;

                    c.l.b.a.y timeSource = eventDispatcher.c;

                    listeners.add(new o.c_2<>(eventLogger2, timeSource));
                }
                String createMsg = "player instance exoPlayer create " + newPlayer;
                Intrinsics.checkNotNullParameter(createMsg, "msg");
                if (DebugFlags.enabled) {
                    Log.d("MTPlayerEXO", createMsg);
                }
            }

            Intrinsics.checkNotNullExpressionValue(exoLoadControl, "exoLoadControl");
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

        // Both paths meet here with instance set, either from the cache or freshly built.
        this.player = instance.player;
        this.loadControl = instance.loadControl;
        Objects.requireNonNull(this.option);

        // A reused player may already have buffered, so the flag is reset before callbacks start
        // arriving.
        this.buffering = false;

        i1 currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.f.add(this);
        }

        currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.d.j(this);
        }
    }

    @Override
    public void P(boolean playWhenReady, int reason) {
        if (DebugFlags.enabled) {
            String msg = new StringBuilder("exoplayer onPlayWhenReadyChanged ") .append(playWhenReady) .append(' ')
                                .append(reason).toString();
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", msg);
            }
        }

        // playWhenReady moves state 4 to 5 and clears it from 2 to 3. Other states are left
        // unchanged.
        if (playerState == 4 && playWhenReady) {
            this.setState(5);
        }

        if (playerState == 2 && !playWhenReady) {
            this.setState(3);
        }
    }

    @Override
    public void l(int playbackState) {
        String msg;
        if (DebugFlags.enabled) {
            StringBuilder builder = new StringBuilder("exoplayer onPlaybackStateChanged ") .append(playbackState) .append(' ');
            i1 player = this.player;
            msg = builder .append(player != null ? player.m() : null).toString();
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", msg);
            }
        }

        // Only in state 1 does readiness (3) advance the state: to 5 if player.m() is true,
        // otherwise to 3.
        if (this.playerState == 1) {

            if (!(playbackState != 3) ) {

                i1 player = this.player;
                int tmp ;

                if (player != null && player.m()) {
                    tmp = 5;
                } else {
                    tmp = 3;
                }

                setState(tmp);
            }
        }

        // Completion is reported on 4 and does not stop the buffering update below.
        if (playbackState == 4) {
            Listener completionListener = listener;
            if (completionListener != null) {
                ((MTPlayerListener)completionListener).videoPlayer.notifyOnCompletion();
            }
        }

        Listener bufferingListener;
        // 2 reports buffering started. Every other value except 1 reports buffering ended, and 1
        // reports nothing.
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

    @Override
    public void B(ExoPlaybackException error) {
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
            ((MTPlayerListener)listener).videoPlayer.playbackError = error;
            ((MTPlayerListener)listener).videoPlayer.notifyOnError(errorType, errorType);
        }

    }

    @Override
    public void D() {
        Listener listener = this.listener;
        if (listener != null) {
            i1 player = this.player;

            h1 parameters;

            if (player != null) {
                player.A();
                parameters = player.d.v;

            } else {
                parameters = null;
            }

            // Reports 1 only when the player's parameters equal h1.c_4. A missing player reports
            // whatever the comparison with null gives.
            int dragging = Intrinsics.areEqual(parameters, h1.c_4) ? 1 : 0;

            ((MTPlayerListener)listener).videoPlayer.notifyOnSeekComplete(dragging);
        }
    }

    @Override
    public void a(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        Listener listener = this.listener;
        if (listener != null) {
            ((MTPlayerListener)listener).videoPlayer.videoWidth = width;
            ((MTPlayerListener)listener).videoPlayer.videoHeight = height;

            // Simple SAR calc
            long num = (long)(pixelWidthHeightRatio * 1000000);
            // The ratio is truncated to six decimal places, so a ratio such as 4/3 usually does
            // not reduce to 4:3.
            long den = 1000000;
            // Reduce fraction
            long a = num;
            long b = den;
            // Euclid's GCD. For a ratio of 1.5 the input is 1500000/1000000, the GCD is 500000 and
            // the result is 3:2. A ratio of 0 gives 0:1.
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

    @Override
    public void d() {
        // Fires only on the first call. If playerState is still 0 or 1 the info is held back, and
        // setState re-sends it on prepare.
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
        i1 player = this.player;
        if (player != null) {
            player.A();
            player.r();
            if (holder != null) {
                player.t(2, 8, null);
            }

            // The holder is stored before the surface is applied, so its callback and the stored
            // reference agree.
            player.v = holder;
            if (holder != null) {
                holder.addCallback(player.e);
                Surface surface = holder.getSurface();
                // An absent or invalid surface is treated like a null holder: no surface and a
                // size of 0x0.
                if (surface != null && surface.isValid()) {
                    player.w(surface, false);
                    Rect frame = holder.getSurfaceFrame();
                    player.p(frame.width(), frame.height());
                } else {
                    player.w(null, false);
                    player.p(0, 0);
                }
            } else {
                player.w(null, false);
                player.p(0, 0);
            }
        }
    }

    @Override
    public void z(int shuffleModeEnabled) {
        // Counts a loop only while repeating is set and the argument is 0. loopCount is never
        // reset here.
        if (repeating && shuffleModeEnabled == 0) {
            this.loopCount += 1;
            Listener infoListener = this.listener;
            if (infoListener != null) {
                ((MTPlayerListener)infoListener).videoPlayer.notifyOnInfo(13, this.loopCount);
            }
        }

    }

    @Override
    public void stop() {
        if (DebugFlags.enabled) {
            Intrinsics.checkNotNullParameter("stop", "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", "stop");
            }
        }
        // States 0 and 6 are rejected, so repeated stop calls do not re-notify the listener or the
        // player.
        if (playerState != 0 && this.playerState != 6) {
            setState(6);
            i1 player = this.player;
            if (player != null) {
                player.y(false);
            }
        } else {
            String msg = new StringBuilder("stop failed state = ") .append(playerState).toString();
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (DebugFlags.enabled) {
                Log.d("MTPlayerEXO", msg);
            }
        }
    }

    public final void setState(int state) {
        // Setting the current state again is a no-op, and listeners are not notified.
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

            int previousState = this.playerState;
            this.playerState = state;
            // Leaving 1 for 3 or 5 is the prepared transition. The screen-on update runs only when
            // the listener's player is this class with keepScreenOn set.
            if (previousState == 1 && (state == 5 || state == 3)) {
                Listener preparedListener = this.listener;
                if (preparedListener != null) {

                    if (((ExoMediaPlayer)((MTPlayerListener)preparedListener).videoPlayer.mediaPlayer).keepScreenOn) {
                        ((MTPlayerListener)preparedListener).videoPlayer.started = true;
                        ((MTPlayerListener)preparedListener).videoPlayer.updateSurfaceScreenOn();
                    }

                    ((MTPlayerListener)preparedListener).videoPlayer.notifyonPrepared();
                }

                // Re-sends the buffering info that d() held back while the state was still 1.
                if (this.buffering) {
                    preparedListener = this.listener;
                    if (preparedListener != null) {
                        ((MTPlayerListener) preparedListener).videoPlayer.notifyOnInfo(2, 0);
                    }
                }
            }

            // Every real change is reported with the new state, after any prepared notification.
            MTPlayerListener stateListener = (MTPlayerListener)listener;

            if (stateListener != null) {
                stateListener.videoPlayer.notifyOnPlayStateChange(state);
            }

        }
    }
}

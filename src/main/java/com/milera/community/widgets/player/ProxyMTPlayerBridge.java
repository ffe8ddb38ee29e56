/*
 * Adapts a VideoView to the video cache's ProxyPlayer interface, answering its questions about
 * activity, duration, position and buffered time from that view. Creating a bridge registers it as
 * ProxyFactory.playerRef under a lock on the ProxyFactory class. Release takes the same lock and
 * clears the reference only while it still points to this bridge, so a later bridge's registration
 * survives an earlier bridge's release.
 */
package com.milera.community.widgets.player;

import androidx.collection.ArrayMap;

import com.google.android.exoplayer2.SimpleExoPlayer;

import app.cache.server.CacheChecker;
import app.cache.server.CacheLog;
import app.cache.server.ProxyFactory;
import app.player.AbstractMediaPlayer;
import app.player.ExoVideoPlayer;
import app.player.PlayerProbe;
import player.exo.ExoMediaPlayer;
import app.player.proxy.ProxyMediaPlayer;
import app.player.proxy.VideoView;

import com.renvozo.lib.videocache3.main.ProxyPlayer;
import com.renvozo.lib.videocache3.main.ProxyType;
import com.renvozo.mtplayer.MTMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class ProxyMTPlayerBridge implements ProxyPlayer {
    private final VideoView mediaPlayer;

    public ProxyMTPlayerBridge(VideoView videoplayer) {
        this.mediaPlayer = videoplayer;
        ConcurrentHashMap<ProxyType, ArrayMap<String, CacheChecker>> checkers = ProxyFactory.cacheMap;
        synchronized (ProxyFactory.class) {
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("attachProxyPlayer " + this);
            }
            // A weak reference, so this registration alone does not keep the bridge and its
            // VideoView reachable.
            ProxyFactory.playerRef = new WeakReference<>(this);
        }
    }

    public final void release() {
        ConcurrentHashMap<ProxyType, ArrayMap<String, CacheChecker>> checkers = ProxyFactory.cacheMap;
        synchronized (ProxyFactory.class) {
            WeakReference<ProxyPlayer> proxyPlayerRef = ProxyFactory.playerRef;
            // Objects.equals covers both a missing reference and one already cleared by the
            // garbage collector.
            if (Objects.equals(proxyPlayerRef != null ? proxyPlayerRef.get() : null, this)) {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("detachProxyPlayer " + this);
                }
                ProxyFactory.playerRef = null;
            }
        }
    }

    @Override
    public boolean isActive() {
        ProxyMediaPlayer proxyMediaPlayer = this.mediaPlayer.player;
        // Inactive when no proxy player exists yet or when it reports idle.
        return !(proxyMediaPlayer == null || proxyMediaPlayer.isIdle());
    }

    @Override
    public boolean isRequireMainThread() {
        return false;
    }

    @Override
    public long duration() {
        return this.mediaPlayer.getDuration();
    }

    @Override
    public long currentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public long currentBufferedDuration() {

        // Picks the source by engine. An MTMediaPlayer answers through getConfig with key 20007
        // and default 0, and ExoPlayer answers with its total buffered duration. A missing
        // fetcher, any other player type or a null SimpleExoPlayer returns 0.
        PlayerProbe statisticsFetcher = mediaPlayer.getPlayStatisticsFetcher();
        long bufferedDuration = 0;
        if (statisticsFetcher != null) {
            AbstractMediaPlayer player = statisticsFetcher.player;
            if (player instanceof MTMediaPlayer) {
                MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) player;
                if (mtMediaPlayer != null) {
                    return mtMediaPlayer.getConfig(20007, 0L);
                }
            }

            if (player instanceof ExoVideoPlayer) {
                // The wrapped player of an ExoVideoPlayer is cast to ExoMediaPlayer to reach its
                // SimpleExoPlayer, which may be null.
                ExoMediaPlayer exoMediaPlayer = (ExoMediaPlayer) ((ExoVideoPlayer) player).mediaPlayer;
                SimpleExoPlayer exoPlayer = exoMediaPlayer.player;
                if (exoPlayer != null) {
                    bufferedDuration = exoPlayer.getTotalBufferedDuration();
                }
            }
        }
        return bufferedDuration;
    }
}

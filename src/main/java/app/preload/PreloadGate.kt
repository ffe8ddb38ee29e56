/*
 * Holds the shared lock and main-thread handler used with BlockCheckTask, and decides from player
 * state whether canPreload is true.
 */
package app.preload

import android.os.Handler
import android.os.Looper
import app.cache.server.CacheLog
import com.renvozo.lib.videocache3.main.ProxyPlayer

/**
 * 参与预加载阻塞检查的最短视频时长
 */
private const val MIN_BLOCK_CHECK_DURATION = 5000L

object PreloadGate {

    /**
     * 预加载阻塞的缓冲时长阈值
     */
    var bufferThresholdMs = 2000L

    val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    val lock = Object()

    /**
     * True only when the player is active, buffered duration is under bufferThresholdMs, and
     * duration is unknown (≤ 0) or at least 5000. Example: active, buffered 1500, duration 3000
     * gives false.
     */
    fun canPreload(player: ProxyPlayer): Boolean {
        val isActive = player.isActive()
        val bufferedDuration = player.currentBufferedDuration()
        val duration = player.duration()
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("preload block check $isActive $bufferedDuration $duration")
        }
        //isActive:播放器处于活跃状态
        //bufferedDuration < bufferThresholdMs:当前视频缓冲小于设定的定制阈值
        return isActive && bufferedDuration < bufferThresholdMs &&
                (duration <= 0 || duration >= MIN_BLOCK_CHECK_DURATION)
    }

}

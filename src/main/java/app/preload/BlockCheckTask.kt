/*
 * Rechecks the preload gate while pending is true; when canPreload fails, clears pending and wakes
 * one thread waiting on PreloadGate.lock.
 */
package app.preload

import app.cache.server.CacheLog
import com.renvozo.lib.videocache3.main.ProxyPlayer
import kotlin.jvm.internal.Ref

class BlockCheckTask(
    private val pending: Ref.BooleanRef,
    private val player: ProxyPlayer,
) : Runnable {

    override fun run() {
        if (!pending.element) return
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("preload block check onMainThread")
        }
        // pending is cleared under the lock, because notify requires holding that monitor.
        if (!PreloadGate.canPreload(player)) {
            synchronized(PreloadGate.lock) {
                pending.element = false
                // 唤醒等待 lock 的线程
                (PreloadGate.lock as Object).notify()
            }
        }
    }

}

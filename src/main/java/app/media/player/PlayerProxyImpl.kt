/*
 * Forwards player control events to a PlayerCallback and, on playback errors, decides whether to
 * retry the same source or to report the error. ProxyListener maps each PlayerControl call to one
 * listener callback and reads duration and decoder values from the injected getters at call time.
 * Its prepare builds an error string and treats code 802, and some 801 cases, as network failures.
 * These are retried through retryBlock while a per-source counter, kept in the companion and
 * shared by all instances, stays under three.
 */
package app.media.player

import android.app.Application
import android.text.TextUtils
import app.base2.BaseApplication
import app.misc.util.AppUtils3
import app.model.Header
import com.blankj.utilcode.util.LogUtils
import com.danikula.videocache.BitrateNotFoundException
import com.danikula.videocache.SourceChangedException
import com.renvozo.mtplayer.MTMediaPlayer

class PlayerProxyImpl(
    private val application: Application,
    private val videoDecoderGetter: () -> Int,
    private val videoDurationGetter: () -> Long,
    player: MTMediaPlayer?
) {
    var playerId = "0"

    var mediaPlayer: MTMediaPlayer? = null

    var listener: PlayerCallback? = null

    val playerController by lazy { WeakCallbackHolder(this) }

    val proxyListener: PlayerControl by lazy { ProxyListener() }

    /**
     * Called with the start time to retry after a network-type error; when it is unset, prepare
     * calls stopPlayerBlock with false instead.
     */
    var retryBlock: ((Long) -> Unit)? = null

    var retryCount = 0

    var lastThrowable: Throwable? = null

    var loadProgress = 0f

    /**
     * Each override reads listener when it is called, so reassigning listener redirects later
     * events and a null listener drops them.
     */
    inner class ProxyListener : PlayerControl {

        override fun start() {
            listener?.onStart()
        }

        override fun seekTo(progress: Long) {
            listener?.onSeek(progress)
        }

        override fun pause() {
            listener?.onPause()
        }


        /**
         * Reports the duration from videoDurationGetter only when playing is true; the muted flag
         * is not used.
         */
        override fun setAudioState(muted: Boolean, playing: Boolean) {
            if (playing) {
                listener?.onDurationChange(
                    videoDurationGetter.invoke()
                )
            }
        }

        override fun updateProgress(progress: Long, duration: Long, prepared: Boolean) {
            listener?.onProgressUpdate(progress, duration, prepared)
        }

        /**
         * Stop is forwarded as a speed change carrying the decoder value read at this moment.
         */
        override fun stop() {
            listener?.onSpeedChange(videoDecoderGetter.invoke())
        }

        override fun prepare(
            video: Header,
            initTime: Long,
            what: Int,
            extra: Int,
            stopPlayerBlock: (Boolean) -> Unit
        ) {
            // The error string starts as "what,extra": what 801 with extra -5 gives "801,-5", and
            // for 802 the decoder error is appended.
            var errno = what.toString() + "," + extra
            when (what) {
                802 -> errno += "," + mediaPlayer?.videoDecoderError
                801 -> {
                    // For 801 this only logs whether the cache proxy can handle the source url.
                    val url = video.key
                    if (url != null && !TextUtils.isEmpty(url)) {
                        val cacheGeneratorSync = VideoCacheProvider.getProxy()
                        LogUtils.d(
                            "PlayerProxyImpl deleteSaveCacheFile " + cacheGeneratorSync.canHandle(
                                BaseApplication.sApplication!!, url
                            )
                        )
                    }
                }
            }
            val errorNoNet = what == 802
            // An 801 counts as a network failure only when the network is reported available and
            // extra is -5 or -57.
            var networkDown = 801 == what && AppUtils3.isNetworkAvailable(
                application
            ) && (-5 == extra || -57 == extra)
            // A pending BitrateNotFoundException or SourceChangedException makes the error
            // retry-eligible and is cleared, so it counts only once.
            if (lastThrowable is BitrateNotFoundException || lastThrowable is SourceChangedException) {
                lastThrowable = null
                networkDown = true
            }
            networkDown = networkDown || errorNoNet
            // the same source is retried at most three times
            var retryTime = if (video.key == lastRetry.first) lastRetry.second else 0
            // Example: a new key finds 0 and stores 1. The fourth failure on the same key finds 3
            // and falls through to reporting, and a different key starts again from 0.
            if (networkDown && retryTime < 3) {
                lastRetry = (video.key ?: "") to ++retryTime

                val block = retryBlock
                if (block != null) {
                    block.invoke(initTime)
                } else {
                    stopPlayerBlock(false)
                }
                return
            }
            // Errors that are not retried are recorded by the listener, and then the player is
            // stopped with true.
            listener?.onSourceChange(initTime, errno)

            stopPlayerBlock(true)
        }

    }

    companion object {
        /**
         * Shared by every instance: the last retried source key and the number of retries it has
         * had.
         */
        private var lastRetry = "" to 0

    }
}

/*
 * Records playback statistics into a StatsHolder as PlayerCallback events arrive: buffering
 * spells, seek bufferings, errors, played time and connect time, plus a text log. onSeek opens a
 * buffering spell with a timestamp and a position. onStart closes it and files it as a seek
 * buffering, as an extension of the previous buffering, or as a new one. onProgressUpdate and
 * onDurationChange add played time measured from the segment start. createSubtitle asks the
 * CacheChecker for a url and passes the stats holder along as the request headers.
 */
package app.media.player

import android.content.Context
import android.os.SystemClock
import android.util.Pair
import app.cache.server.CacheChecker
import app.cache.server.CacheLog
import app.cache.server.PreloadRequest
import app.media.stats.StatsHolder
import app.model.Header
import app.callback.ReferenceCallback
import com.renvozo.lib.videocache3.bean.VideoDataBean
import kotlin.jvm.internal.Ref

class PlayerStatsRecorder(private val proxy: CacheChecker) : PlayerCallback {

    /**
     * Holds the mutable stats that every callback writes to; it is also attached as headers on
     * cache requests.
     */
    private val statisticRecorder = StatsHolder()

    override fun onStart() {
        with(statisticRecorder.stats) {
            // -1 means no buffering spell is open, so a start without a preceding seek records
            // nothing.
            if (bufferStartTime == -1L) return@with
            val now = SystemClock.elapsedRealtime()
            val startTime = bufferStartTime
            // Spell length in ms: opened at 10000 and closed at 10420 gives 420.
            val intervalMillis = (now - startTime).toInt()
            val sinceLastBuffer = startTime - lastBufferEndTime
            bufferStartTime = -1L
            // seekTargetSecond is set by onProgressUpdate; such spells are stored as a pair of
            // target second and ms.
            if (seekTargetSecond > 0) {
                seekBufferings.add(Pair(seekTargetSecond, intervalMillis))
            } else if (bufferings.size != 0 && sinceLastBuffer <= 150L) {
                // a buffering that closely follows the previous one is merged into it
                val lastIndex = bufferings.size - 1
                val last = bufferings[lastIndex]
                // Example: a last entry of (12, 300) plus 420 ms becomes (12, 720) and keeps its
                // start second.
                if (last != null) {
                    bufferings[lastIndex] = Pair(last.first, last.second + intervalMillis)
                }
            } else {
                // A pair of the start second saved by onSeek and the length in ms.
                bufferings.add(Pair(bufferStartPosition, intervalMillis))
            }
            // The end time feeds the next merge check, and the seek and start markers are reset so
            // the next spell starts clean.
            lastBufferEndTime = now
            seekTargetSecond = -1
            bufferStartPosition = -1
        }
    }

    override fun onSeek(position: Long) {
        with(statisticRecorder.stats) {
            // Opens a buffering spell; the position in ms is stored in whole seconds, so 65400
            // becomes 65.
            bufferStartTime = SystemClock.elapsedRealtime()
            bufferStartPosition = (position / 1000L).toInt()
        }
    }

    override fun onPause() {
        with(statisticRecorder.stats) {
            // Restarts the prepare clock that onSpeedChange measures connectTime from.
            prepareStartTime = SystemClock.elapsedRealtime()
            // Whichever callback writes first creates the log.
            if (this.log == null) {
                this.log = StringBuffer()
            }
            this.log?.append("onPrepareAsync(),")
        }
    }

    override fun onSourceChange(position: Long, error: String) {
        with(statisticRecorder.stats) {
            // Errors are keyed by whole seconds of position, so 30500 ms gives 30, paired with the
            // error string.
            errors.add(Pair((position / 1000L).toInt(), error))
            if (this.log == null) {
                this.log = StringBuffer()
            }
            this.log?.append("onError(),")
        }
    }

    override fun onProgressUpdate(seekPosition: Long, currentPosition: Long, seeking: Boolean) {
        with(statisticRecorder.stats) {
            // The first argument is stored as the seek target in seconds, which onStart reads to
            // classify the next buffering.
            seekTargetSecond = (seekPosition / 1000L).toInt()
            recordPosition(currentPosition)
            // Played time is added only if the previous update was not seeking: a segment start of
            // 5000 and a current position of 8000 add 3000.
            if (!this.seeking) {
                val startPosition = segmentStartPosition
                if (currentPosition > startPosition) {
                    playDuration = currentPosition - startPosition + playDuration
                }
            }
            // The next segment starts at seekPosition, so the next update counts from there.
            segmentStartPosition = seekPosition
            lastSeekPosition = seekPosition
            this.seeking = seeking
        }
    }

    override fun onDurationChange(position: Long) {
        with(statisticRecorder.stats) {
            // seeking is cleared first, so the check below always passes and played time is added.
            seeking = false
            recordPosition(position)
            if (!seeking) {
                val startPosition = segmentStartPosition
                if (position > startPosition) {
                    playDuration = position - startPosition + playDuration
                }
            }
            // After the final addition, the segment and seek positions return to 0.
            segmentStartPosition = 0L
            lastSeekPosition = 0L
        }
    }

    override fun onSpeedChange(videoDecoder: Int) {
        with(statisticRecorder.stats) {
            // -1 means connectTime has not been measured; once it is set, later calls leave it
            // unchanged.
            if (connectTime == -1) {
                if (log == null) {
                    log = StringBuffer()
                }
                // Without an earlier onPause the clock starts now, giving a connectTime near
                // 0.
                if (prepareStartTime == -1L) {
                    prepareStartTime = SystemClock.elapsedRealtime()
                }
                // Example: a prepare clock at 1000 and now at 1850 give 850, logged as
                // onPrepared(connect_time=850).
                connectTime = (SystemClock.elapsedRealtime() - prepareStartTime).toInt()
                log?.append("onPrepared(connect_time=")?.append(connectTime)?.append("),")
            }
        }
    }

    override fun createSubtitle(context: Context, videoDataSource: Header): String {
        val sourceUrl = videoDataSource.key
        val cacheUrl = Ref.ObjectRef<String>()
        // prefer a request built from stored video data, fall back to the plain source url
        var builder: PreloadRequest.RequestConfig? = try {
            val bean = VideoDataBean.parse("")
            if (bean != null) {
                PreloadRequest.RequestConfig(bean.sourceUrl, bean)
            } else {
                null
            }
        } catch (e: Exception) {
            if (CacheLog.isLoggable()) {
                e.printStackTrace()
            }
            null
        }
        if (builder == null) {
            builder = PreloadRequest.RequestConfig(sourceUrl, null)
        }
        // The stats holder travels with the request as its headers.
        builder.headers = statisticRecorder
        // cacheUrl holds only what the callback set before fetch returned.
        proxy.fetch(PreloadRequest(builder)) { cacheUrl.element = it }
        return cacheUrl.element
    }

    /**
     * Leaves the callback uncalled.
     */
    override fun loadImage(sourceUrl: String, callback: ReferenceCallback) {
    }
}

/*
 * Chooses a play URL from a VideoDataBean's H265 and H264 resolution maps and keeps a per-instance
 * error-count map by host. pickUrl lets pickStreamMap choose the codec map, then looks up the
 * wanted size in it.
 */
package video.cache.url

import app.cache.server.CacheLog
import app.cache.server.UrlRewriter
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.main.VideoResolution

class VideoUrlResolver(private val fileNameGenerator: UrlRewriter) {

    /**
     * 域名失败次数map
     */
    private val hostErrorCountMapLazy =
            lazy { LinkedHashMap<String, Int>(4) }

    /**
     * 获取域名失败次数map
     */
    val hostErrorCountMap: LinkedHashMap<String, Int>
        get() {
            // Creates the map on first access and returns that same mutable instance afterwards.
            return hostErrorCountMapLazy.value
        }

    companion object VideoUrlPicker {

        /**
         * 根据分辨率获取一个指定Url
         */
        fun pickUrl(
            sourceUrl: String, data: VideoDataBean?,
            preferredVideoSize: VideoResolution
        ): String {
            if (data == null) return sourceUrl
            val streamMap = pickStreamMap(
                data,
                preferredVideoSize
            ) ?: kotlin.run {
                if (CacheLog.isLoggable()) CacheLog.logDebug("video file map not found.")

                return sourceUrl
            }
            // With size 720 and a map of "540"→a, "720"→b this gives b; without "720" it gives the
            // first value, else sourceUrl.
            return (
                    if (streamMap[preferredVideoSize.size.toString()] != null)
                        streamMap[preferredVideoSize.size.toString()]
                    else
                        streamMap.values.firstOrNull()
                    ) ?: sourceUrl
        }

        /**
         * 根据分辨率，从H265或H264map中返回一个map
         */
        fun pickStreamMap(
            data: VideoDataBean?,
            preferVideoResolution: VideoResolution
        ): Map<String, String>? {
            data ?: return null
            // A codec holding the wanted size wins, H265 first; otherwise any non-null H265 map,
            // else H264. Size 720 with only 540 in h265 and 720 in h264 returns h264.
            return when {
                data.h265?.containsKey(preferVideoResolution.size.toString()) == true -> {
                    data.h265
                }
                data.h264?.containsKey(preferVideoResolution.size.toString()) == true -> {
                    data.h264
                }
                data.h265 != null -> {
                    data.h265
                }
                else -> data.h264
            }
        }
    }
}

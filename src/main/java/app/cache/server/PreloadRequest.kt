/*
 * Holds a preload's source URL, video data and request settings, and works out which resolutions
 * the video offers. Both lists are built lazily on first use.
 */
package app.cache.server

import app.cache.config.CacheConfig
import app.media.stats.StatsHolder
import video.cache.url.VideoUrlResolver
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.main.VideoResolution

class PreloadRequest(
    val config: RequestConfig
) {

    /**
     * Based only on the stream map picked for the requested resolution.
     */
    val supportVideoResolutionList: List<VideoResolution> by lazy {
        parseResolutions(
            VideoUrlResolver.pickStreamMap(config.videoData, config.resolution)
        )
    }

    /**
     * Union of the H.265 and H.264 maps, with duplicates removed by the set; without video data
     * only 720 is listed.
     */
    val allSupportVideoResolutionList: List<VideoResolution> by lazy {
        config.videoData?.let { videoData ->
            val resolutions = HashSet<VideoResolution>()
            resolutions.addAll(parseResolutions(videoData.h265))
            resolutions.addAll(parseResolutions(videoData.h264))
            resolutions.toList()
        } ?: listOf(VideoResolution.VIDEO_720)
    }

    class RequestConfig(
        val sourceUrl: String,
        val videoData: VideoDataBean?
    ) {
        /**
         * PeriodPreloader replaces this config with its analysis config and gives each range
         * request its own.
         */
        var downloadConfig: CacheConfig? = null
        var listener: StreamCallback? = null
        var tag: String? = null
        var headers: StatsHolder? = null
        var resolution: VideoResolution = VideoResolution.VIDEO_720
        var enabled: Boolean = true
    }

    companion object {
        /**
         * 720 is always listed; 1080 is added only if the map has a key equal to its size as text,
         * and a null map gives 720 only.
         */
        fun parseResolutions(map: Map<String, String>?): List<VideoResolution> {
            if (map == null) {
                return listOf(VideoResolution.VIDEO_720)
            }
            val resolutions = mutableListOf<VideoResolution>()
            resolutions.add(VideoResolution.VIDEO_720)
            VideoResolution.VIDEO_1080.let {
                if (map.containsKey(it.size.toString())) {
                    resolutions.add(it)
                }
            }
            return resolutions
        }
    }
}

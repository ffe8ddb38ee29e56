/*
 * Derives string keys from request URLs and preload configs. It produces a file name with the
 * query stripped, a path-plus-query string, and a cache key. The key's prefix records whether
 * video data is present, a resolution other than VIDEO_720, and a disabled config (frag=0).
 */
package app.cache.flow2

import android.net.Uri
import android.text.TextUtils
import app.cache.server.PreloadRequest
import com.renvozo.lib.videocache3.main.VideoResolution

internal object CacheUrlUtils {

    fun getFileName(url: String): String {
        var fileName = if (TextUtils.isEmpty(url)) "" else url.replace("\\?.*".toRegex(), "")
        // Only the first slash is consumed, so "a/b/c.mp4?x=1" becomes "b/c.mp4".
        if (fileName.indexOf("/") > -1) fileName = fileName.substring(fileName.indexOf("/") + 1)
        return fileName
    }

    fun buildCacheKey(request: PreloadRequest, metric: Boolean): String {
        val sourceUrl = request.config.sourceUrl
        val enabled = request.config.enabled
        val resolution = request.config.resolution
        request.config.videoData?.let {
            if (metric) return sourceUrl
            val r = if (resolution != null && resolution != VideoResolution.VIDEO_720) {
                "MTDT://r=${resolution.size}&"
            } else {
                "MTDT://"
            }
            val frag = if (!enabled) "${r}frag=0&" else r
            return "$frag&${sourceUrl}"
        } ?: run {
            // Without video data, an enabled config with no resolution keeps the raw source URL as
            // its key.
            if (enabled && null == resolution) return sourceUrl
            val r = if (resolution != null && resolution != VideoResolution.VIDEO_720) {
                "V3://r=${resolution.size}&"
            } else {
                "V3://"
            }
            val frag = if (!enabled) "${r}frag=0&" else r
            return "$frag&${sourceUrl}"
        }
    }

    fun getPathAndQuery(url: String): String {
        val parsed = Uri.parse(url)
        return if (TextUtils.isEmpty(parsed.query)) {
            parsed.path ?: ""
        } else {
            parsed.path + "?" + parsed.query
        }
    }
}

package app.cache.server

import app.video.params.CacheParams
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * One GET request served by the local proxy. url stays URL-encoded (ProxyServer decodes it) and no
 * longer carries the "MTDT://" or "V3://" prefix that CacheUrlUtils.buildCacheKey puts in front
 * of the source url; the prefix's "r=" and "frag=" values become params. start is the first byte
 * asked for, end the exclusive end of the range or -1 when the range is open.
 */
class HttpGetRequest {

    val url: String
    val start: Long
    val end: Long

    /**
     * True when only part of the file was asked for, so the answer is 206 with a Content-Range.
     */
    val partial: Boolean
    var useCache: Boolean = true
    var params: CacheParams? = null

    /**
     * Parses the request line and headers a player sent, e.g. "GET /<encoded url> HTTP/1.1" and
     * "Range: bytes=100-499", which gives start 100 and end 500.
     */
    constructor(header: String) {
        val lines = header.split('\n')
        val requestLine = lines.firstOrNull()?.trim() ?: ""
        val from = requestLine.indexOf(' ')
        val to = requestLine.lastIndexOf(' ')
        var path = if (from >= 0 && to > from) requestLine.substring(from + 1, to) else ""
        if (path.startsWith("/")) path = path.substring(1)
        var rangeStart = 0L
        var rangeEnd = -1L
        var hasRange = false
        for (line in lines) {
            val colon = line.indexOf(':')
            if (colon <= 0 || !line.substring(0, colon).trim().equals("Range", true)) continue
            val value = line.substring(colon + 1).trim()
            if (!value.startsWith("bytes=")) continue
            val bounds = value.substring("bytes=".length).split('-')
            bounds.getOrNull(0)?.trim()?.toLongOrNull()?.let {
                rangeStart = it
                hasRange = true
            }
            bounds.getOrNull(1)?.trim()?.toLongOrNull()?.let { rangeEnd = it + 1 }
        }
        start = rangeStart
        end = rangeEnd
        partial = hasRange
        val decoded = try {
            URLDecoder.decode(path, "utf-8")
        } catch (e: Exception) {
            path
        }
        val prefixEnd = prefixEnd(decoded)
        if (prefixEnd < 0) {
            url = path
        } else {
            params = CacheParams(decoded, prefixEnd)
            url = URLEncoder.encode(decoded.substring(sourceUrlStart(decoded, prefixEnd)), "utf-8")
        }
    }

    /**
     * A preload's request: maxSize bytes from start (end stays open when maxSize is not positive).
     */
    constructor(url: String, start: Long, maxSize: Long, useCache: Boolean) {
        val prefixEnd = prefixEnd(url)
        this.url = if (prefixEnd < 0) url else url.substring(sourceUrlStart(url, prefixEnd))
        this.start = start
        this.end = if (maxSize > 0) start + maxSize else -1L
        this.partial = start > 0
        this.useCache = useCache
    }

    override fun toString(): String {
        return "HttpGetRequest(url=$url, start=$start, end=$end, partial=$partial, useCache=$useCache, params=$params)"
    }

    private companion object {
        val PREFIXES = arrayOf("MTDT://", "V3://")

        /**
         * Index right after the cache key's prefix, or -1 for a plain url.
         */
        fun prefixEnd(url: String): Int {
            for (prefix in PREFIXES) {
                if (url.startsWith(prefix)) return prefix.length
            }
            return -1
        }

        /**
         * Skips the "r=<n>&" and "frag=<n>&" parameters and the '&' that ends them.
         */
        fun sourceUrlStart(url: String, prefixEnd: Int): Int {
            var index = prefixEnd
            for (key in arrayOf("r=", "frag=")) {
                if (url.startsWith(key, index)) {
                    val separator = url.indexOf('&', index)
                    if (separator < 0) return url.length
                    index = separator + 1
                }
            }
            if (url.startsWith("&", index)) index++
            return index
        }
    }
}

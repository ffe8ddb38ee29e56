/*
 * Turns a cached video's length and MIME type, plus the client's range request, into a raw HTTP
 * response header and writes it to the socket writer. It also parses lengths from upstream OkHttp
 * responses. writeResponseHeader picks 206 or 200 from the request's partial flag, formats the
 * fields and hands them to buildHeader. fetchContentLength and getContentRangeTotal read
 * Content-Length, or the total after '/' in Content-Range, and fall back to 0.
 */
package app.cache.flow2

import app.cache.flow.FlowTask
import app.cache.flow.SocketDataWriter
import app.cache.server.CacheLog
import app.cache.server.VideoSocketClient
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import okhttp3.Response
import java.util.Locale
import java.nio.charset.StandardCharsets

internal object ResponseHeaderWriter {

    private const val HTTP_206 = "HTTP/1.1 206 PARTIAL CONTENT"
    private const val HTTP_200 = "HTTP/1.1 200 OK"

    /**
     * Builds the response header for [videoInfo] and writes it unless the writer is a preload writer.
     *
     * @return `true` once the header has been built
     */
    fun writeResponseHeader(
        socketDataWriter: SocketDataWriter,
        flowTask: FlowTask,
        videoInfo: LastVideoInfoBean
    ): Boolean {
        val contentLength: Long
        val mimeType: String?
        val httpStatus: String
        val contentLengthField: String
        val contentTypeField: String
        val contentRangeField: String
        when {
            // Unknown length: no Content-Length or Content-Range is sent, only the status,
            // Accept-Ranges and an optional Content-Type.
            videoInfo.length <= 0 -> {
                mimeType = videoInfo.mime
                httpStatus = if (flowTask.httpGetRequest.partial) HTTP_206 else HTTP_200
                contentTypeField = if (mimeType != null) {
                    String.format(Locale.US, "Content-Type: %s", mimeType)
                } else ""
                val headerRange = buildHeader(httpStatus, "", "", contentTypeField)
                val headers = headerRange.toByteArray(StandardCharsets.UTF_8)
                if (CacheLog.isLoggable()) CacheLog.logDebug("cacheFlow writeResponseHeader:\n$headerRange")
                if (socketDataWriter !is VideoSocketClient.PreloadWriter) {
                    socketDataWriter.writeData(headers, 0, headers.size)
                    socketDataWriter.flush2()
                }
                return true
            }
            videoInfo.length > 0 -> {
                val httpGetPosition = flowTask.httpGetRequest.start
                mimeType = videoInfo.mime
                // Example: length 1000 with a partial start of 200 gives Content-Length 800 and
                // Content-Range bytes 200-999/1000. A non-partial request sends Content-Length
                // 1000 and still includes a range line beginning at start.
                contentLength = if (flowTask.httpGetRequest.partial) {
                    videoInfo.length - flowTask.httpGetRequest.start
                } else videoInfo.length.toLong()
                httpStatus = if (flowTask.httpGetRequest.partial) HTTP_206 else HTTP_200
                contentLengthField = String.format(Locale.US, "Content-Length: %d", contentLength)
                contentRangeField = String.format(
                    Locale.US,
                    "Content-Range: bytes %d-%d/%d",
                    httpGetPosition,
                    videoInfo.length - 1,
                    videoInfo.length
                )
                contentTypeField = if (mimeType != null) {
                    String.format(Locale.US, "Content-Type: %s", mimeType)
                } else ""
                val headerRange = buildHeader(
                    httpStatus,
                    contentLengthField,
                    contentRangeField,
                    contentTypeField
                )
                val headers = headerRange.toByteArray(StandardCharsets.UTF_8)
                if (CacheLog.isLoggable()) CacheLog.logDebug("cacheFlow writeResponseHeader:\n$headerRange")
                // setTimeout receives the total length before any bytes are written, and it runs
                // for preload writers too.
                socketDataWriter.setTimeout(videoInfo.length)
                if (socketDataWriter !is VideoSocketClient.PreloadWriter) {
                    socketDataWriter.writeData(headers, 0, headers.size)
                    socketDataWriter.flush2()
                }
                return true
            }
            else -> return false
        }
    }

    fun buildHeader(
        partial: String,
        contentLength: String,
        range: String,
        mime: String
    ): String {
        // Lines are separated by \n alone and empty fields are dropped. An extra \n after the last
        // line makes the block end with a blank line whether or not Content-Type is present.
        return "$partial\n" +
            "Accept-Ranges: bytes\n" +
            (if (contentLength.isEmpty()) "" else "$contentLength\n") +
            (if (range.isEmpty()) "" else "$range\n") +
            if (mime.isNotEmpty()) "$mime\n\n" else "\n"
    }

    fun fetchContentLength(response: Response, contentRange: Boolean): Int {
        try {
            // When contentRange is true, a positive Content-Length wins; a missing, zero or
            // negative one falls through to the Content-Range total.
            if (contentRange) {
                val header = response.header("Content-Length")
                val length = header?.toInt() ?: 0
                if (length > 0) return length
            }
            return getContentRangeTotal(response)
        } catch (ignored: Exception) {
            if (CacheLog.isLoggable()) CacheLog.logDebug("fetch content length failed $ignored")
        }
        return 0
    }

    fun getContentRangeTotal(response: Response): Int {
        var contentRange = response.header("Content-Range")
        if (contentRange != null) {
            // Example: "bytes 0-99/5000" yields 5000. With no '/', indexOf returns -1 and the
            // whole value is parsed, so "5000" alone also works. A missing header gives 0.
            contentRange = contentRange.substring(contentRange.indexOf('/') + 1)
            return contentRange.toInt()
        }
        return 0
    }
}

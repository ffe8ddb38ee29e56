/*
 * Downloads url into a cache file named from a hash of the URL plus an extension taken from the
 * MIME type, and reports through notifyProgress, notifyStatus and notifyFinished. When md5 is
 * empty, a HEAD request first fills it with the content type, and md5 then serves as the MIME
 * type. The body is streamed into a .tmp file, resumed with a Range header when that file already
 * holds bytes. The .tmp file is renamed to the final path only after the whole stream is written.
 */
package app.download

import app.misc.util.AppUtils3
import com.milera.androidxx.util.FileUtil
import app.webview.bridge.MediaCacheHelper
import app.webview.util.WebFileUtils
import app.webview.util.WebViewUtils
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.InterruptedIOException
import java.net.SocketException
import okhttp3.Request
import okhttp3.Response

internal suspend fun HttpDownloadTask.startDownloadCoroutine() {
        // Only the first caller goes on; nothing here resets running, so any later call on the
        // same task returns at once.
        synchronized(this) {
            if (running) {
                return
            }
            running = true
        }
        val head = md5.isNullOrEmpty()
        if (head) {
            var response: Response? = null
            var length: Long = -1
            try {
                call = httpClient.newCall(Request.Builder().url(url).head().build())
                response = call!!.execute()
                val body = response.body!!
                if (md5.isNullOrEmpty()) {
                    val contentType = body.contentType()
                    if (contentType != null) {
                        md5 = contentType.type + "/" + contentType.subtype
                    }
                }
                length = body.contentLength()
            } catch (e: InterruptedIOException) {
                notifyStatus(408, 0, 0, "Download Timeout")
            } catch (e: SocketException) {
                WebViewUtils.logWarning("CommonWebView", "$e")
                notifyStatus(503, 0, 0, "Network Error! $e")
            } catch (e: Exception) {
                WebViewUtils.logWarning("CommonWebView", "$e")
                notifyStatus(400, 0, 0, "Download Failed! $e")
            } finally {
                response?.close()
            }
            // length stays -1 after any caught failure, which is already reported, and also when
            // the server gives no length; both cases stop here.
            if (length == -1L) {
                return
            }
        }
        val mimeType = md5
        // A generic octet-stream type is refused with status 422, the same as a missing type.
        if (mimeType.isNullOrEmpty() || mimeType.contains("octet-stream")) {
            notifyStatus(422, 0, 0, "contentType Field Required for unknown type")
            return
        }
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        if (extension.isNullOrEmpty()) {
            notifyStatus(403, 0, 0, "System Not Support $mimeType")
            return
        }
        // The same URL and type always give the same name, which lets a later run find a finished
        // file or resume its .tmp file.
        val fileName = WebFileUtils.computeMd5(url) + "." + extension
        var dest = MediaCacheHelper.instance.getTempPath(allowResume, fileName)
        var tmp = File(dest + ".tmp")
        // Unless forceRestart is true, both files are removed, so the finished-file shortcut and
        // the resume below only take effect when forceRestart is set.
        if (!forceRestart) {
            //cleanup
            File(dest).delete()
            tmp.delete()
        }
        if (File(dest).exists()) {
            state = 200
            notifyFinished(File(dest).length(), dest)
            return
        }
        var now = tmp.length()

        // If start offset != 0 then attach it as a range header
        val request = Request.Builder().url(url)
        // For example, 5000 bytes already in tmp send the header Range: bytes=5000-.
        if (now > 0) {
            request.addHeader("Range", "bytes=" + now + "-")
        }
        var total = now
        var success = false
        var os: FileOutputStream? = null
        var resp: Response? = null
        try {
            // canceled is checked under the same lock, and the new call is stored inside it.
            synchronized(this) {
                if (canceled) {
                    return
                }
                call = httpClient.newCall(request.build())
            }
            resp = call!!.execute()
            state = resp.code
            val body = resp.body
            if (body == null || !resp.isSuccessful) {
                tmp.delete()
                notifyStatus(400, now, now, "code is $state")
                return
            }
            // require free space of at least 1.5 times the content length
            if (FileUtil.getAvailableSpaceQuietly(File(dest).parentFile) / 1024 >= body.contentLength() * 1.5 / 1024) {
                // A 200 reply means the server sent the whole body, so counting restarts at 0 and
                // tmp is overwritten instead of appended to.
                if (state != 206) now = 0
                total = now + body.contentLength()
                os = FileOutputStream(tmp, state == 206)
                val inputStream = body.byteStream()
                val data = ByteArray(1024 * 128)
                var len = inputStream.read(data)
                while (len >= 0) {
                    now += len.toLong()
                    os.write(data, 0, len)
                    len = inputStream.read(data)
                    // Progress is reported after each chunk is written, against a total of the
                    // resume offset plus the reply's length.
                    notifyProgress(now, total)
                }
                success = true
            } else {
                notifyStatus(431, now, now, "Storage Data Too Large")
                return
            }
        } catch (e: InterruptedIOException) {
            notifyStatus(408, now, total, "Download Timeout")
        } catch (e: SocketException) {
            WebViewUtils.logWarning("CommonWebView", "$e")
            // A socket error while canceled is set is reported as status 510 instead of a network
            // error.
            if (canceled) {
                notifyStatus(510, now, total, "task cancel")
            } else {
                notifyStatus(
                    503,
                    now,
                    total,
                    "Network Error! $e"
                )
            }
        } catch (e: Exception) {
            WebViewUtils.logWarning("CommonWebView", "$e")
            notifyStatus(400, now, total, "Download Failed! $e")
        } finally {
            AppUtils3.closeSilently(os)
            AppUtils3.closeSilently(resp)
        }
        if (success) {
            // The rename runs only after a complete stream; if it fails, the partial data is
            // deleted.
            if (tmp.renameTo(File(dest))) {
                notifyFinished(now, dest)
            } else {
                tmp.delete()
                notifyStatus(400, now, total, " Download Failed ! $tmp renameTo $dest failed")
            }
        }
    }

/*
 * Downloads a session's url into its temp file, resuming from the bytes already there, then places
 * the finished file at a computed path under external storage. Every outcome goes through
 * DownloadSession.notifyListeners: code 0 with a file path on success, or 500 with a message on
 * HTTP failure, exception or save failure. The stream and response are closed in finally before
 * the placement step runs.
 */
package app.download

import android.media.MediaScannerConnection
import android.os.Environment
import app.misc.util.AppUtils3
import app.pay.CommonUtils
import app.webview.command.WebViewProtocolDefaults
import app.webview.util.WebViewUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import okhttp3.Request
import okhttp3.Response

fun DownloadSession.saveDownload() {
    val tmpFile = File(tempPath)
    var outputStream: FileOutputStream? = null
    var response: Response? = null
    var contentPath = ""
    var contentType = ""

    try {
        val requestBuilder = Request.Builder().url(url)
        val bytesDownloaded = tmpFile.length()
        // Requests only the bytes after those already in the temp file; a missing or empty temp
        // file has length 0, so the header becomes bytes=0- and the whole file is requested.
        requestBuilder.addHeader("Range", "bytes=$bytesDownloaded-")
        val call = httpClient.newCall(requestBuilder.build())
        response = call.execute()

        val responseBody = response.body
        if (!response.isSuccessful || responseBody == null) {
            // Discarding the partial data means the next attempt starts again from byte 0.
            File(tempPath).delete()
            DownloadSession.notifyListeners(this, 500, "code : ${response.code}", "")
            return
        }

        // Without a Content-Type header, the saved path is built as if the content were video/mp4.
        contentType = response.header("Content-Type") ?: "video/mp4"
        contentPath = WebViewProtocolDefaults.defaultProtocol.getSavedFilePath(context, url, contentType)
        val destFile = File(Environment.getExternalStorageDirectory(), contentPath)

        // 文件已存在时，直接返回已有文件
        if (destFile.exists()) {
            DownloadSession.notifyListeners(this, 0, "", destFile.path)
            return
        }

        // 追加模式：服务器返回206时传true续传，否则重新下载
        outputStream = FileOutputStream(tempPath, response.code == 206)
        val ins = responseBody.byteStream()
        if (ins == null) {
            DownloadSession.notifyListeners(this, 500, "code : byteStream is null", "")
            return
        }

        val buffer = ByteArray(8192)
        while (true) {
            val read = ins.read(buffer)
            // read returns -1 at end of stream, which ends the copy.
            if (read < 0) break
            outputStream.write(buffer, 0, read)
        }
    } catch (e: Exception) {
        // Reports the exception text with code 500 and skips the placement step below.
        DownloadSession.notifyListeners(this, 500, e.toString(), "")
        WebViewUtils.logWarning("CommonWebView", e.toString())
        return
    } finally {
        AppUtils3.closeSilently(outputStream)
        AppUtils3.closeSilently(response)
    }

    // 下载完成后的处理：优先重命名临时文件，失败则复制到相册
    val destFile = File(Environment.getExternalStorageDirectory(), contentPath)
    val savedFilePath: String?
    when {
        // The destination is checked again after the download; if it exists now, that file is
        // reported as the result.
        destFile.exists() -> {
            WebViewUtils.logWarning("CommonWebView", "file exists")
            savedFilePath = destFile.path
        }

        // renameTo returns false when the move fails, for example across file systems; the temp
        // data is then copied through saveImageToGallery and the temp file is deleted.
        !tmpFile.renameTo(destFile) -> {
            val imagePath = CommonUtils.saveImageToGallery(
                FileInputStream(tmpFile), context, contentPath, contentType
            )
            tmpFile.delete()
            savedFilePath = imagePath
        }

        else -> {
            // After a successful rename, the new file is passed to the media scanner so it becomes
            // visible to other apps.
            MediaScannerConnection.scanFile(context, arrayOf(destFile.toString()), null, null)
            savedFilePath = destFile.path
        }
    }

    // savedFilePath can be null only when the gallery copy returned null.
    if (savedFilePath != null) {
        DownloadSession.notifyListeners(this, 0, "", savedFilePath)
    } else {
        DownloadSession.notifyListeners(this, 500, "save fail", "")
    }
}

/*
 * Downloads a URL to a local file on the calling thread using a shared OkHttp client, and returns
 * the saved path or an empty string. When repeat is false, an existing file is returned untouched.
 * Otherwise any old file is removed and the response body is streamed into a freshly created file.
 * That file is deleted again on a non-success HTTP status or an IOException.
 */
package app.media.pushfile

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

fun downloadRepeatTask(downUrl: String, saveFilePathAndName: String, repeat: Boolean): String {
    // The client is created lazily and stored in HttpClientHolder, so later calls reuse the same
    // instance.
    if (HttpClientHolder.sClient == null) {
        HttpClientHolder.sClient = OkHttpClient.Builder().build()
    }
    val request: Request = Request.Builder().url(downUrl).get().build()
    LogUtils.dTag("DownloadUtil_TAG", "download url is ${downUrl}")
    var downPath = ""
    val fileExists = FileUtils.isFileExists(saveFilePathAndName)
    // With repeat false, an existing file counts as already downloaded and no request is made.
    if (!repeat && fileExists) {
        return saveFilePathAndName
    }
    if (fileExists) {
        FileUtils.delete(saveFilePathAndName)
    }

    FileUtils.createOrExistsFile(saveFilePathAndName)
    HttpClientHolder.sClient?.let {
        val call: Call = it.newCall(request)

        var fos: FileOutputStream? = null
        var inputStream: InputStream? = null

        try {
            LogUtils.dTag("DownloadUtil_TAG", "download start, thread is " + Thread.currentThread().name)
            // execute() is synchronous and blocks the caller until the response arrives.
            val response = call.execute()
            if (!response.isSuccessful) {
                response.close()
                FileUtils.delete(saveFilePathAndName)
                return ""
            }
            inputStream = response.body?.byteStream() ?: return ""
            val buffer = ByteArray(2048)
            var len1: Int

            fos = FileOutputStream(saveFilePathAndName)
            // Copies up to 2048 bytes per pass until read returns -1 at end of stream.
            while (inputStream.read(buffer).also { len1 = it } != -1) {
                fos.write(buffer, 0, len1)
            }
            LogUtils.dTag("DownloadUtil_TAG", "download succeed, path: ${saveFilePathAndName}")
            return saveFilePathAndName
        } catch (e: IOException) {
            LogUtils.dTag("DownloadUtil_TAG", "download failed, e: ${e.message}")
            FileUtils.delete(saveFilePathAndName)
            downPath = ""
        } finally {
            if (fos != null) {
                fos.close()
            }
            if (inputStream != null) {
                inputStream.close()
            }
        }
    }

    return downPath
}

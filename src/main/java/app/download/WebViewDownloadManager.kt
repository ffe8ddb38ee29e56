/*
 * Keeps one HttpDownloadTask per url so that several listeners can share a single download, and
 * also offers a one-shot image save. downloadFile registers the task under the downloads lock,
 * adds the listener under the task's own lock, then runs the task on the IO dispatcher.
 * cancelDownload removes the task, marks it canceled and cancels its call. downloadImage fetches a
 * url with a short-timeout client on GlobalScope and saves the body to the gallery, reporting code
 * 0 with the path, or 500 with a message.
 */
package app.download

import android.content.Context
import android.widget.Toast
import app.misc.util.AppUtils3
import app.pay.CommonUtils
import app.toast2.ToastHelper
import app.webview.command.WebViewProtocolDefaults
import app.webview.util.WebViewUtils
import com.renvozo.webview.R
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object WebViewDownloadManager {

    /** 当前下载的url对应的下载流 */
    val activeTasks = HashMap<String, DownloadSession>()
    /**
     * Keyed by url; the map is private, so only cancelDownload removes entries.
     */
    private val downloads = HashMap<String, HttpDownloadTask>()
    /**
     * Used only by downloadImage: connecting may take up to 2 s, and each read or write up to 4 s.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(2000, TimeUnit.MILLISECONDS)
        .writeTimeout(4000, TimeUnit.MILLISECONDS)
        .readTimeout(4000, TimeUnit.MILLISECONDS)
        .build()

    suspend fun downloadFile(
        url: String,
        callbackKey: String,
        enableBreakpointResume: Boolean,
        totalSize: Long,
        skipTempFile: Boolean,
        listener: HttpDownloadListener,
    ) {
        // Because of getOrPut, a second call for the same url reuses the first task, and the later
        // call's callbackKey, resume flag, size and skip flag are ignored.
        val task = synchronized(downloads) {
            downloads.getOrPut(url) {
                HttpDownloadTask(
                    url,
                    callbackKey,
                    enableBreakpointResume,
                    totalSize,
                    skipTempFile,
                )
            }
        }
        // The listener is added under the task's monitor, the same lock cancelDownload takes while
        // marking the task canceled.
        synchronized(task) {
            task.listeners.add(listener)
        }
        // Suspends the caller until startDownloadCoroutine returns on the IO dispatcher.
        withContext(Dispatchers.IO) {
            task.startDownloadCoroutine()
        }
    }

    /**
     * 取消下载
     * @param src 下载的url
     * @return 是否取消成功
     */
    fun cancelDownload(src: String): Boolean {
        // Returns true only if a task for src was registered; a second cancel for the same url
        // returns false because the entry is already gone.
        synchronized(downloads) {
            val task = downloads.remove(src)
            if (task != null) {
                synchronized(task) {
                    task.canceled = true
                    task.call?.cancel()
                }
                return true
            }
            return false
        }
    }

    fun downloadImage(
        context: Context,
        url: String,
        showToast: Boolean,
        block: (code: Int, message: String, filePath: String) -> Unit,
    ) {
        // Only the application context is captured by the coroutine, so the passed Context is not
        // held for the duration of the download.
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null
            try {
                val request = Request.Builder().url(url).build()
                response = client.newCall(request).execute()
                var inputStream: InputStream?

                val body = response.body
                if (response.isSuccessful && body != null) {
                    // 获取文件类型
                    val contentType = response.header("Content-Type") ?: "image/jpeg"
                    inputStream = body.byteStream()
                    val contentPath =
                        WebViewProtocolDefaults.defaultProtocol.generateSavePath(appContext, url, contentType)
                    val imagePath =
                        CommonUtils.saveImageToGallery(inputStream, appContext, contentPath, contentType)

                    // A null or empty path from saveImageToGallery counts as a failure: code 500
                    // with an empty message.
                    if (imagePath.isNullOrEmpty()) {
                        block(500, "", "")
                        return@launch
                    }
                    if (showToast) {
                        // Only the toast is moved to the main thread; block itself is always
                        // called on the IO thread.
                        withContext(Dispatchers.Main) {
                            ToastHelper.show(
                                false,
                                "${appContext.getString(R.string.meitu_webview_pic_save_at)}${contentPath}",
                                Toast.LENGTH_SHORT,
                            )
                        }
                    }
                    block(0, "", imagePath)
                } else {
                    block(500, "code : ${response.code}", "")
                    return@launch
                }
            } catch (e: Exception) {
                WebViewUtils.logWarning("CommonWebView", e.toString())
                block(500, e.toString(), "")
            } finally {
                // Runs on every exit, including the return@launch paths, so the response is always
                // closed.
                AppUtils3.closeSilently(response)
            }
        }
    }
}

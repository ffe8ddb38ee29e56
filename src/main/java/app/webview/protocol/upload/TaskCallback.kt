/*
 * Holds the latest state of one file upload and fans it out to listeners. Progress and completion
 * come in through onComplete. When the upload succeeds with data and a callback url is set, a
 * follow-up HTTP request runs on the IO dispatcher, and its result is dispatched in turn. dispatch
 * records the state under the object lock, throttles intermediate progress by timeInterval, and
 * drops listeners that return true. addListener replays the last state to late listeners, and
 * cancel notifies every listener with code 510 and clears them.
 */
package app.webview.protocol.upload

import app.webview.util.JsonUtils
import app.webview.util.WebViewUtils
import com.renvozo.webview.protocol.network.UploadFileParams
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class TaskCallback(
    val uploadParams: UploadFileParams
) {
    var resultCode = 0
    var bytesSent = 0L
    var httpStatusCode = 200
    var responseData: String? = null
    var hasResult = false
    var lastDispatchTime = 0L // 上次分发使用的时间
    var cancelled: Boolean = false

    @JvmField
    val taskId: String? = uploadParams.taskId

    /**
     * Read once at construction, and 0 if the file is absent. A bytesSent equal to this value
     * marks the upload as finished rather than in progress.
     */
    val fileLength = File(uploadParams.filePath).length()

    /**
     * A listener returns true to be removed after the dispatch that called it.
     */
    val listeners = arrayListOf<(Int, Long, Int, String?) -> Boolean>()

    @Synchronized
    fun addListener(keepAlive: Boolean, function: (Int, Long, Int, String?) -> Boolean) {
        //上传线程已经完成回调
        if (hasResult) {
            // The replay happens even when keepAlive is false. Such a listener only sees the
            // current state and is never stored, so it gets nothing if no result exists yet.
            function(resultCode, bytesSent, httpStatusCode, responseData)
        }
        //此listener需要一直在
        if (keepAlive) {
            listeners.add(function)
        }
    }

    @Synchronized
    fun cancel() {
        cancelled = true
        // 510 is the code UploadProgressCallback reports as an aborted task. Return values are
        // ignored because the list is cleared anyway.
        listeners.forEach { it(510, bytesSent, httpStatusCode, this.responseData) }
        listeners.clear()
    }

    /**
     * 上传结束后的处理
     */
    fun onComplete(resultCode: Int, bytesSent: Long, httpStatusCode: Int, data: String?) {
        if (resultCode == 0) {
            if (data == null) {
                // 可能只拿到进度
                if (bytesSent != fileLength) {
                    dispatch(resultCode, bytesSent, httpStatusCode, null)
                }
                return
            } else if (uploadParams.url.isNullOrEmpty()) {
                // 返回数据，但是没有url
                dispatch(resultCode, bytesSent, httpStatusCode, data)
                return
            }
            // 回调URL
            GlobalScope.launch(Dispatchers.IO) {
                if (!cancelled) {
                    val builder = Request.Builder()
                    builder.url(uploadParams.url!!)
                    val header = uploadParams.header
                    if (header != null) {
                        for ((key, value) in header) {
                            if (value == null) continue
                            builder.addHeader(key, value)
                        }
                    }
                    // This map mirrors formBuilder so the same fields can also be sent as a JSON
                    // body.
                    val formData = HashMap<String, String?>()
                    val formBuilder = FormBody.Builder()
                    val params = uploadParams.formData
                    if (params != null) {
                        for ((key, value) in params) {
                            if (value == null) continue
                            formData[key] = value
                            formBuilder.add(key, value)
                        }
                    }
                    if (data != null) {
                        // The upload's response is forwarded to the callback url under the key
                        // "data".
                        formData["data"] = data
                        formBuilder.add("data", data)
                    }
                    if ("POST" == uploadParams.method) {
                        // The lookup matches only the exact key "Content-Type".
                        val isJSON = uploadParams.header?.get("Content-Type")?.contains("application/json")
                        builder.post(
                            if (isJSON == true) {
                                RequestBody.create(null, JsonUtils.getGson().toJson(formData))
                            } else {
                                formBuilder.build()
                            }
                        )
                    } else if ("PUT" == uploadParams.method) {
                        // PUT always sends JSON. Any other method leaves the builder at its
                        // default GET, with no body.
                        builder.put(RequestBody.create(null, JsonUtils.getGson().toJson(formData)))
                    }
                    try {
                        // A new client is built per callback, with connect, write and read
                        // timeouts all in milliseconds.
                        val client = OkHttpClient.Builder().apply {
                            connectTimeout(uploadParams.timeout.toLong(), TimeUnit.MILLISECONDS)
                            writeTimeout(uploadParams.timeout.toLong(), TimeUnit.MILLISECONDS)
                            readTimeout(uploadParams.timeout.toLong(), TimeUnit.MILLISECONDS)
                        }.build()
                        val newCall = client.newCall(builder.build())
                        val response = newCall.execute()
                        // Passing fileLength as bytesSent makes dispatch treat this as final, so
                        // it is never throttled.
                        dispatch(0, fileLength, response.code, response.body?.string())
                    } catch (e: Exception) {
                        WebViewUtils.logError("CommonWebView", e.toString(), e);
                        // Reports 400 with HTTP status 0. The message is the upload data with the
                        // exception text appended.
                        dispatch(400, fileLength, 0, data + e)
                    }
                }
            }
        } else {
            // A non-zero upload result skips the callback request and is dispatched as it is.
            dispatch(resultCode, bytesSent, httpStatusCode, data)
        }
    }

    /**
     * 统一分发，记录过程中的最新状态
     */
    @Synchronized
    fun dispatch(resultCode: Int, bytesSent: Long, httpStatusCode: Int, responseData: String?) {
        this.resultCode = resultCode
        this.bytesSent = bytesSent
        this.httpStatusCode = httpStatusCode
        this.responseData = responseData
        // Set before the throttle check, so addListener replays even a state that was throttled
        // here.
        hasResult = true
        if (resultCode == 0) {
            if (bytesSent != fileLength) { // 有进度的情况
                // Example: with timeInterval 500 and the last delivery 300 ms ago, a 40% progress
                // report is stored but not delivered. Final and error states always pass.
                if ((System.currentTimeMillis() - lastDispatchTime) < uploadParams.timeInterval) { //触发频率过高
                    return
                }
            }
        }
        lastDispatchTime = System.currentTimeMillis()
        // Removals are collected first and applied after the loop, so the list is not modified
        // while it is being iterated.
        val removeList = ArrayList<(Int, Long, Int, String?) -> Boolean>()
        listeners.forEach {
            if (it(resultCode, bytesSent, httpStatusCode, responseData)) {
                removeList.add(it)
            }
        }
        listeners.removeAll(removeList)
    }

}

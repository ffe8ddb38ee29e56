/*
 * Awaits a prebuilt OkHttp upload call, optionally under a timeout, and posts one WebViewResult
 * through the protocol unless the task is cancelled. The nested filler writes the response code
 * and body text into a map that run then sends, while each catch maps a failure to a code and
 * message.
 */
package app.webview.protocol

import kotlinx.coroutines.CoroutineScope

import app.pay.CommonUtils
import app.webview.util.WebViewUtils
import com.renvozo.webview.protocol.UploadFileProtocol
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import okhttp3.Call
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException

class UploadFileTask constructor(
    private val model: UploadFileProtocol.Data,
    private val newCall: Call,
    val protocol: UploadFileProtocol,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }


    suspend fun run() {
        var code = 0
        var message = ""

        var protocolResultData = HashMap<String, Any>()

        try {
            // A timeout of 0 or less awaits the call with no limit.
            if (model.timeout > 0L) {
                // 超时后取消请求
                withTimeout(model.timeout) {
                    CallResponseFiller(newCall, protocolResultData).fill()
                }
            } else {
                CallResponseFiller(newCall, protocolResultData).fill()
            }

        } catch (e: TimeoutCancellationException) {
            // This catch must come before the CancellationException one, since a timeout is a
            // subtype of it and would otherwise end silently without posting 408.
            code = 408
            message = "timeout : ${model.timeout}"
            newCall.cancel()

        } catch (e: CancellationException) {
            WebViewUtils.logInfo("CommonWebView", "文件上传任务取消 : $e")
            newCall.cancel()
            return

        } catch (fne: FileNotFoundException) {
            newCall.cancel()
            code = 404
            message = fne.toString()

        } catch (e: Exception) {
            code = 400
            message = e.toString()
            WebViewUtils.logInfo("CommonWebView", e.toString())
        }

        // After a failure, the map may still hold a statusCode stored before reading the body
        // threw.
        protocol.postMessage(
            WebViewResult(
                protocol.handler,
                ProtocolMeta(code, message),
                protocolResultData
            )
        )
    }

    private class CallResponseFiller(
        private val newCall: Call,
        private val hashMap: HashMap<String, Any>
    ) {
        suspend fun fill() {
            val response = awaitResponse(newCall)

            val statusCode = response.code
            hashMap["statusCode"] = statusCode

            // A null body is sent as an empty string.
            hashMap["data"] = response.body?.string() ?: ""
        }

    }

}

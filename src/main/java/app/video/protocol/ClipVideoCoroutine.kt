/*
 * Runs a clip request from the web page as a suspending call and answers only through
 * protocol.postMessage. Each reply carries the handler code and echoes the request model in
 * ProtocolMeta. A ProtocolException supplies its own code and message, and any other Exception
 * becomes code 500.
 */
package app.video.protocol

import android.content.Context
import app.webview.bridge.MediaCacheHelper
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.video.ClipVideoProtocol
import java.io.File

/**
 * protocol is nullable, yet every path dereferences it with !!, so callers must pass a non-null
 * one.
 */
suspend fun ClipVideoCoroutine(commonWebView: CommonWebView, protocol: ClipVideoProtocol?, model: ClipVideoProtocol.RequestParams) {
    // The cache path is created outside the try block, so a failure here propagates to the caller
    // instead of being posted.
    val videoPath = MediaCacheHelper.instance.createVideoPath(commonWebView)
    try {
        val context: Context = commonWebView.context
        val src = model.src
        val startTime = model.startTime
        val endTime = model.endTime

        // 调用视频剪辑的暂不支持
        val clipped: Boolean = throw ProtocolException(403, "not support")

        // 处理成功结果
        if (clipped) {
            // The size comes from File.length(), which returns 0 when nothing exists at the path.
            protocol!!.postMessage(
                WebViewResult(
                    protocol!!.handlerCode, ProtocolMeta(data = model),
                    mapOf("tempFilePath" to videoPath, "size" to File(videoPath).length())
                )
            )
        } else {
            protocol!!.postMessage(
                WebViewResult(
                    protocol!!.handlerCode, ProtocolMeta(
                        500, "clip fail", model
                    )
                )
            )
        }
    } catch (e: ProtocolException) {
        // The "not support" exception thrown above lands here, so the page receives code 403 with
        // the message "not support".
        protocol!!.postMessage(
            WebViewResult(
                protocol!!.handlerCode, ProtocolMeta(
                    e.code, e.message, model
                )
            )
        )
    } catch (e: Exception) {
        // The message can be null for exceptions created without one.
        protocol!!.postMessage(
            WebViewResult(
                protocol!!.handlerCode, ProtocolMeta(
                    500, e.message, model
                )
            )
        )
    }
}

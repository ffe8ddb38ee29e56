package app.video.protocol

import kotlinx.coroutines.CoroutineScope

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.pay.CommonUtils
import app.webview.command.WebViewProtocolDefaults
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.protocol.video.OpenVideoEditorProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class OpenVideoEditorCoroutine(
    private val requestParams: OpenVideoEditorProtocol.RequestParams,
    private val protocol: OpenVideoEditorProtocol,
    private val activity: Activity,
    private val commonWebView: CommonWebView
) : suspend (CoroutineScope) -> Unit {

    /**
     * Lets the instance be launched as a coroutine block; the scope argument is ignored and all
     * work happens in run().
     */
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }


    suspend fun run() {
        val src = requestParams.src
        if (!src.isNullOrEmpty()) {
            // A content URI cannot be checked through File, so a size of zero is treated the same
            // as a missing file.
            val exists = if (src.startsWith("content://")) {
                protocol.getFileSize(activity, src) > 0
            } else {
                var f = if (src.startsWith("file://")) {
                    // 兼容file://... 的情况
                    File(Uri.parse(src).path ?: "")
                } else {
                    File(src)
                }
                f.exists()
            }
            if (!exists) {
                protocol.sendResult(404, "File Not found.", requestParams)
                return
            }

            // Reading the duration runs on the IO dispatcher so the calling thread is not blocked
            // while the media is read.
            val duration = withContext(Dispatchers.IO) {
                CommonUtils.getVideoDurationSeconds(
                    WebViewProtocolDefaults.defaultMarker,
                    commonWebView.context,
                    src
                )
            }
            // Example: minDuration 3 and a measured duration of 2 give a 422 whose message
            // includes "duration : 2".
            if (duration < requestParams.minDuration) {
                protocol.sendResult(422, "Invalid Parameter Value. duration : $duration", requestParams)
                return
            }
            // The comparison is strict: with duration 10, a maxDuration of 10 still goes to the
            // editor, while 15 skips it.
            if (!requestParams.forced && requestParams.maxDuration > duration) {
                // 跳过 剪辑，直接使用
                val result = WebViewResult(
                    protocol.handler,
                    ProtocolMeta(0, "", requestParams),
                    mapOf(
                        Pair("tempFilePath", src),
                        Pair("size", protocol.getFileSize(activity, src))
                    )
                )
                protocol.postMessage(result)
                return
            }
        }
        // 进入 剪辑
        WebViewProtocolDefaults.defaultProtocol.cropImage(
            activity as FragmentActivity,
            src,
            requestParams.minDuration,
            requestParams.maxDuration,
            requestParams.forced
        ) { intent, errorCode ->
            if (intent != null) {
                // The fragment is only added once the activity is resumed, so the editor is not
                // started from a paused activity.
                val callback = ActivityResultFragment(intent, protocol)
                callback.scheduleAddWhenResumed(activity as FragmentActivity)
            } else {
                // No intent came back, so the error code from cropImage is reported with a result
                // code of -1.
                protocol.onResult(-1, errorCode)
            }
        }
    }
}

/*
 * Decodes an inline Base64 source, writes it to a cache file, then posts a finished download
 * result, or a 500 result on any exception. The path comes from MediaCacheHelper's temp path,
 * named by the MD5 of the request's src and suffixed with the MIME type's extension.
 */
package app.webview.protocol.download

import kotlinx.coroutines.CoroutineScope

import android.util.Base64
import android.webkit.MimeTypeMap
import app.webview.bridge.MediaCacheHelper
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import app.webview.util.WebFileUtils
import com.renvozo.webview.protocol.download.DownloadProtocol
import java.io.FileOutputStream

class Base64SaveTask constructor(
    private val protocol: DownloadProtocol,
    private val mimeType: String,
    private val src: String,
    private val dataIndex: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }


    /**
     * Not suspending, so the decode and file write block the calling coroutine's thread.
     */
    fun run() {
        try {
            val model = protocol.requestParams
            val persisted = model.persisted

            // Uses the request model's src rather than the src field, so repeated saves of one
            // request get the same name.
            val fileName = WebFileUtils.computeMd5(model.src)

            var fileAbsPath = MediaCacheHelper.instance.getTempPath(persisted, fileName)

            // For example, image/png gives png and the path ends in .png, while an unknown type
            // adds no suffix.
            val fileSuffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            if (!fileSuffix.isNullOrEmpty()) {
                fileAbsPath += ".$fileSuffix"
            }

            // 分隔符之后的部分为 Base64 数据
            val dataOfBase64 = src.substring(dataIndex + 1)
            val bytes = Base64.decode(dataOfBase64.toByteArray(), Base64.NO_WRAP)
            FileOutputStream(fileAbsPath).use { it.write(bytes) }

            val protocolResultData = HashMap<String, Any>()
            // The whole payload is written at once, so progress is 100 and both byte counts equal
            // the decoded size.
            protocolResultData["progress"] = 100
            protocolResultData["totalBytesReceived"] = bytes.size
            protocolResultData["totalBytesExpectedToReceive"] = bytes.size
            protocolResultData["statusCode"] = 200
            protocolResultData["tempFilePath"] = fileAbsPath

            protocol.postMessage(
                WebViewResult(
                    protocol.handler,
                    ProtocolMeta(params = protocol.requestParams),
                    protocolResultData
                )
            )
        } catch (e: Exception) {
            protocol.postMessage(
                WebViewResult(
                    protocol.handler,
                    ProtocolMeta(500, e.toString(), protocol.requestParams)
                )
            )
        }
    }

}

/*
 * Converts raw upload state into the map and ProtocolMeta sent to JS, passes them to the wrapped
 * function and returns its removal flag. Its signature matches TaskCallback's listeners.
 */
package app.webview.protocol.upload

import app.webview.protocol.ProtocolMeta
import com.renvozo.webview.protocol.network.UploadFileParams

class UploadProgressCallback(
    private val fileLength: Long,
    private val function: (ProtocolMeta, Any) -> Boolean,
    private val uploadFileParams: UploadFileParams
) : (Int, Long, Int, String?) -> Boolean {
    override fun invoke(resultCode: Int, bytesSent: Long, httpStatusCode: Int, data: String?): Boolean {
        // Integer percentage: 250 bytes sent of 1000 gives 25. A zero fileLength gives 0, which
        // avoids dividing by zero.
        val totalBytesSent = if (fileLength > 0) (100 * bytesSent / fileLength) else 0L
        val response: Map<String, Any>
        val meta: ProtocolMeta
        if (resultCode == 0) {
            // Data arrives only with a finished upload's response, so only then are statusCode and
            // data added.
            if (data != null) {
                response = mapOf(
                    "progress" to totalBytesSent,
                    "totalBytesSent" to bytesSent,
                    "totalBytesExpectedToSend" to fileLength,
                    "statusCode" to httpStatusCode,
                    "data" to data
                )
            } else {
                response = mapOf(
                    "progress" to totalBytesSent,
                    "totalBytesSent" to bytesSent,
                    "totalBytesExpectedToSend" to fileLength
                )
            }
            meta = ProtocolMeta(resultCode, "success", uploadFileParams)
        } else {
            response = mapOf(
                "progress" to totalBytesSent,
                "totalBytesSent" to bytesSent,
                "totalBytesExpectedToSend" to fileLength
            )
            // Code 510 from TaskCallback.cancel gets a fixed abort message. Other errors use the
            // data as the message.
            val msg = if (510 == resultCode) "Abort Upload Task" else data
            meta = ProtocolMeta(resultCode, msg, uploadFileParams)
        }
        return function(meta, response)
    }
}

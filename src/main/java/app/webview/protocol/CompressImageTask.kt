/*
 * Downscales the image named in the request, writes it to a cache file and reports the file path
 * back to the web page through the protocol. run works out the target size from the source size
 * and the requested width and height, and loads the bitmap through Glide at that size. It then
 * picks PNG or JPEG from the source type and writes the file. It posts code 0 with tempFilePath on
 * success, 404 when no bitmap comes back or the write fails, or 500 with the exception text when
 * any step throws.
 */
package app.webview.protocol

import kotlinx.coroutines.CoroutineScope

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import app.misc.util.AppUtils3
import app.webview.bridge.MediaCacheHelper
import com.bumptech.glide.Glide
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.CompressImageProtocol
import java.io.File
import java.io.FileOutputStream

class CompressImageTask(
    private val protocol: CompressImageProtocol,
    private val webView: CommonWebView,
    private val model: CompressImageProtocol.Data
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs the whole job inline in the calling coroutine, and the Glide wait inside run blocks
     * that thread.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }


    fun run() {
        val src = model.src
        try {
            val context = webView.context
            val sizes = CompressImageProtocol.readImageSize(protocol, context, src)
            var outWidth: Int = sizes[0]
            var outHeight: Int = sizes[1]

            // A dimension of Int.MIN_VALUE means not requested and gives a ratio of 0, so the
            // branches below never resize along that axis.
            val scaleWidth =
                if (model.width != Int.MIN_VALUE) (outWidth + 0f) / model.width else 0f
            val scaleHeight =
                if (model.height != Int.MIN_VALUE) (outHeight + 0f) / model.height else 0f
            // Downscale keeping the aspect ratio so the result still covers the requested size
            if (scaleWidth > 1 && scaleHeight > 1) {
                // The axis with the smaller ratio is fitted exactly, so the other axis still
                // exceeds its request. For example, 4000x3000 against 1000x1000 gives ratios 4 and
                // 3, so the height becomes 1000 and the width 4000/3 = 1333. When both sizes are
                // requested and either ratio is 1 or less, no branch runs and the source size is
                // kept.
                if (scaleWidth > scaleHeight) {
                    outHeight = model.height
                    outWidth = (outWidth / scaleHeight).toInt()
                } else {
                    outWidth = model.width
                    outHeight = (outHeight / scaleWidth).toInt()
                }
            } else if (scaleWidth > 1 && scaleHeight == 0f) {
                outWidth = model.width
                outHeight = (outHeight / scaleWidth).toInt()
            } else if (scaleHeight > 1 && scaleWidth == 0f) {
                outHeight = model.height
                outWidth = (outWidth / scaleHeight).toInt()
            }
            // centerInside makes Glide fit the decoded image within outWidth by outHeight, and get
            // blocks until the load finishes or throws.
            val target = Glide.with(webView)
                .asBitmap()
                .centerInside()
                .load(src)
                .submit(outWidth, outHeight)
            val bitmap = target.get()
            if (bitmap == null) {
                protocol.postMessage(
                    WebViewResult(
                        protocol.handlerCode,
                        ProtocolMeta(
                            code = 404,
                            data = model
                        )
                    )
                )
                return
            }
            // A content URI has no file extension, so the content resolver's MIME type is mapped
            // to one; a null type gives a null extension, which falls through to JPEG.
            var ext = if (src.startsWith("content")) {
                val mimeType = context.contentResolver.getType(Uri.parse(src))
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            } else {
                File(src).extension
            }
            val format: Bitmap.CompressFormat
            if (ext == "png") {
                format = Bitmap.CompressFormat.PNG
            } else if (ext == "webp") {
                format = Bitmap.CompressFormat.PNG
                ext = "png"
            } else {
                format = Bitmap.CompressFormat.JPEG
                ext = "jpg"
            }
            val filePath = MediaCacheHelper.instance.createImagePath(webView, ext)
            val outputStream = FileOutputStream(filePath)
            // The PNG encoder ignores model.quality, so it only affects JPEG output.
            val result = bitmap.compress(
                format,
                model.quality,
                outputStream
            )
            AppUtils3.closeSilently(outputStream)
            if (result) {
                protocol.postMessage(
                    WebViewResult(
                        protocol.handlerCode,
                        ProtocolMeta(
                            code = 0,
                            data = model
                        ),
                        mapOf("tempFilePath" to filePath)
                    )
                )
            } else {
                protocol.postMessage(
                    WebViewResult(
                        protocol.handlerCode,
                        ProtocolMeta(
                            code = 404,
                            data = model
                        ),
                        emptyMap<String, Any>()
                    )
                )
            }

        } catch (e: Exception) {
            protocol.postMessage(
                WebViewResult(
                    protocol.handlerCode,
                    ProtocolMeta(
                        code = 500,
                        message = e.toString(),
                        data = model
                    )
                )
            )
        }
    }
}

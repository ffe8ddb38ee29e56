/*
 * Answers a web page's image-choosing request. In basic mode it replies at once with error 401001;
 * otherwise it reads ChooseImageParams asynchronously into requestData and opens a chooser, the
 * camera or the album according to sourceType. The outcome arrives in onResult, which collects
 * URIs from a string-list extra, the clip data, the data URI or pendingCameraUri, capped by
 * maxCount. On an IO coroutine it then either scales each image toward screen size (sizeType
 * "compressed") or reuses or copies the original into a tracked temp path. It posts the resulting
 * tempFiles list through sendResult. requestData must be set before onResult or the companion
 * helpers run, because they read it.
 */
package app.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import app.misc.util.AppUtils3
import app.webview.base.ScriptBase
import app.webview.bridge.MediaCacheHelper
import app.webview.command.WebViewProtocolDefaults
import app.webview.util.WebFileUtils
import app.webview.util.canReadFile
import app.webview.util.getPathFromUri
import app.webview.util.logError
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.ChooserFragment
import com.renvozo.webview.protocol.ChooseImageParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

class ChooseImageProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
    ScriptBase(activity, view, uri), ActivityResultFragment.ResultListener {
    override fun isValid(): Boolean {
        // Basic mode reads no params and posts the 401001 error instead of opening any picker.
        if (CommonWebView.basicMode) {
            postMessage(
                WebViewResult(
                    handlerCode,
                    ProtocolMeta(401001, "Disagree Privacy Policy")
                )
            )
            return true
        }

        // The real work runs in this callback, after isValid has already returned true.
        getParamsAsync(true, object : ModelCallback<ChooseImageParams>(ChooseImageParams::class.java) {
            override fun handleModel(model: ChooseImageParams) {
                // If the host is not a FragmentActivity or the webView is gone, the callback stops
                // without posting any reply; requestData is stored only after the activity check
                // passes.
                val act = activity as? FragmentActivity ?: return
                requestData = model
                val view = webView ?: return
                // When sourceType contains neither "camera" nor "album", no branch runs and
                // nothing is posted.
                when {
                    "camera" in model.sourceType && "album" in model.sourceType -> {
                        // 两者都要
                        val fragment = ChooserFragment()
                        fragment.clickListener = ChooserClickListener(this@ChooseImageProtocol, act, view, fragment)
                        fragment.show(act.supportFragmentManager, "ChooserFragment")
                    }
                    "camera" in model.sourceType -> {
                        takeFromCamera(this@ChooseImageProtocol, act, view)
                    }
                    "album" in model.sourceType -> {
                        pickFromAlbum(this@ChooseImageProtocol, act, view)
                    }
                }
            }
        })

        return true
    }

    override fun isSupported(): Boolean {
        return true
    }

    /**
     * Read by sendResult, onResult and the companion helpers; reading it before handleModel
     * assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var requestData: ChooseImageParams

    // MARK: Callback
    fun sendResult(tempFiles: List<ImageItem>?) {
        // A null list is posted as an empty list, so the "tempFiles" key is always present next to
        // the echoed requestData.
        postMessage(
            WebViewResult(
                handlerCode,
                ProtocolMeta(
                    data = requestData
                ),
                mapOf("tempFiles" to (tempFiles ?: emptyList<ImageItem>()))
            )
        )
    }

    /**
     * The camera capture URI, used only as the last fallback in onResult and cleared there once it
     * has been considered.
     */
    var pendingCameraUri: Uri? = null
    override fun onResult(resultCode: Int, data: Intent?) {
        // Cancellation or any result other than RESULT_OK posts an empty tempFiles list.
        if (resultCode != Activity.RESULT_OK) {
            sendResult(null)
            pendingCameraUri = null
            return
        }

        // With no webView left, no result is posted at all.
        val view = webView ?: return

        val uris = ArrayList<Uri>()
        val maxCount = requestData.maxCount
        data?.getStringArrayListExtra("image_chooser_result")?.forEach {
            // A maxCount of 0 or less means no limit; with maxCount 3 and five strings, only the
            // first three are kept.
            if (maxCount <= 0 || uris.size < maxCount) {
                uris += if (it.startsWith("content") || it.startsWith("file")) {
                    Uri.parse(it)
                } else {
                    Uri.fromFile(File(it))
                }
            }
        }

        // Clip data and the data URI are consulted only when the string-list extra yielded
        // nothing.
        if (uris.isEmpty()) {
            val clipData = data?.clipData
            for (i in 0 until (clipData?.itemCount ?: 0)) {
                if (maxCount <= 0 || uris.size < maxCount) {
                    uris += clipData!!.getItemAt(i).uri
                }
            }

            val uri = data?.data
            // The single data URI is skipped if the clip data already listed it, so it is not
            // added twice.
            if (uri != null && uri !in uris) uris += uri
        }

        if (uris.isEmpty()) {
            // The pending camera URI is used only when no other source produced a URI.
            pendingCameraUri?.apply { uris += this }
        }

        pendingCameraUri = null

        // Hashing, decoding and file writes block, so they run on Dispatchers.IO inside the view's
        // scope, and sendResult is called from there.
        view.getViewScope().launch(Dispatchers.IO) {
            val tempFiles: List<ImageItem> =
                if ("compressed" == requestData.sizeType) {
                    // webView is read again here and again for each URI, because it may have
                    // become null while the coroutine was running.
                    val wv = webView
                    if (wv == null) {
                        emptyList()
                    } else {
                        val resolver = wv.context.contentResolver
                        val images = ArrayList<ImageItem>()

                        // The screen size is the target box for the compressed image.
                        val metric = wv.screenDisplayMetrics
                        val maxWidth = metric.widthPixels
                        val maxHeight = metric.heightPixels
                        // Each URI yields at most one item: the compressed file, or else
                        // saveUriToCache's result. URIs that yield neither are dropped.
                        for (uri in uris) {
                            var image: ImageItem? = null
                            val w = webView
                            if (w != null) {
                                // WebP is re-encoded as PNG; every type other than png or webp
                                // becomes JPEG with a .jpg name.
                                val (fmt, ext) = when (getFileExtension(resolver, uri)) {
                                    "png" -> Bitmap.CompressFormat.PNG to "png"
                                    "webp" -> Bitmap.CompressFormat.PNG to "png"
                                    else -> Bitmap.CompressFormat.JPEG to "jpg"
                                }

                                // A null content hash skips compression and leaves the URI to
                                // saveUriToCache. The name combines the hash, "_compress", the
                                // webView's hashCode and the extension, so the same content in the
                                // same webView maps to one file.
                                WebFileUtils.computeUriMd5(resolver, uri)?.let { hash ->
                                    val name = "${hash}_compress${w.hashCode()}.$ext"
                                    val path = MediaCacheHelper.instance.createTrackedTempPath(w, name)
                                    // An existing compressed file is reused without decoding
                                    // again.
                                    if (File(path).exists()) {
                                        image = ImageItem(hash, path, File(path).length())
                                    } else {
                                        try {
                                            // inJustDecodeBounds reads only the dimensions and
                                            // allocates no pixels.
                                            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                                            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                                            // fx and fy are the image-to-screen ratios; for a
                                            // 4000x3000 image on a 1080x2340 screen, fx≈3.70 and
                                            // fy≈1.28.
                                            val fx = (options.outWidth + 0f) / maxWidth
                                            val fy = (options.outHeight + 0f) / maxHeight
                                            // If either side is smaller than the screen, nothing
                                            // is written and image stays null, so the original is
                                            // copied instead. A failed bounds decode leaves the
                                            // sizes at -1, which also lands here.
                                            if (fx < 1 || fy < 1) {
                                                // Do not compress image with smaller size
                                            } else {
                                                // The image is scaled by the smaller ratio so that
                                                // it still covers the screen box: with fx 3.70 > fy
                                                // 1.28, the target is about 3120x2340.
                                                val (width, height) = if (fx > fy) (options.outWidth / fy).toInt() to maxHeight else maxWidth to (options.outHeight / fx).toInt()
                                                // The blocking get() is acceptable here because the
                                                // code runs on the IO dispatcher; centerInside fits
                                                // the bitmap within width x height.
                                                val bitmap = Glide.with(w).asBitmap().centerInside().load(uri).submit(width, height).get()
                                                if (bitmap != null) {
                                                    val stream = FileOutputStream(path)
                                                    // The quality value 100 matters only for JPEG, since
                                                    // PNG is lossless.
                                                    val compress = bitmap.compress(fmt, 100, stream)
                                                    AppUtils3.closeSilently(stream)
                                                    // A failed compress deletes the partial file, so the
                                                    // exists() check will not reuse it later.
                                                    if (compress) {
                                                        image = ImageItem(hash, path, File(path).length())
                                                    } else {
                                                        // Failed to compress.
                                                        File(path).delete()
                                                    }
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // On any exception image stays null and the URI falls
                                            // back to saveUriToCache.
                                            logError("chooseImage", "$e", e)
                                        }
                                    }
                                }
                            }

                            (image ?: saveUriToCache(resolver, uri))?.let { images += it }
                        }

                        images
                    }
                } else {
                    val wv = webView
                    if (wv == null) {
                        emptyList()
                    } else {
                        val resolver = wv.context.contentResolver
                        val images = ArrayList<ImageItem>()

                        for (uri in uris) {
                            // URIs that cannot be cached are skipped via continue.
                            images += saveUriToCache(resolver, uri) ?: continue
                        }

                        images
                    }
                }

            sendResult(tempFiles)
        }
    }

    fun saveUriToCache(resolver: ContentResolver, uri: Uri): ImageItem? {
        // Returns null when there is no activity or no content hash. It then tries three steps in
        // order: a readable original path, an existing temp copy, and finally a fresh copy.
        val act = activity ?: return null
        val hash = WebFileUtils.computeUriMd5(resolver, uri) ?: return null

        val path = act.getPathFromUri(uri)
        // A readable local file is returned in place, without copying.
        if (path != null && File(path).exists() && path.canReadFile()) return ImageItem(hash, path, File(path).length())

        val ext = getFileExtension(resolver, uri)
        // If webView is null, "null" is appended in place of its hashCode. Without "_compress",
        // this name never collides with the compressed copy.
        val tempName = StringBuilder(hash).append(webView?.hashCode()).append('.').append(ext).toString()
        val tempPath = MediaCacheHelper.instance.createTrackedTempPath(webView, tempName)
        // A copy left from an earlier call is reused.
        if (File(tempPath).exists()) return ImageItem(hash, tempPath, File(tempPath).length())

        try {
            val saved = AppUtils3.copyStreamSafe(resolver.openInputStream(uri), FileOutputStream(tempPath))
            if (saved) return ImageItem(hash, tempPath, File(tempPath).length())
            // An unsuccessful copy deletes the partial temp file, so it is not mistaken for a
            // cached copy later.
            File(tempPath).delete()
        } catch (e: Exception) {
            logError("chooseImage", "$e", e)
        }

        return null
    }

    /**
     * File URIs use the path's extension, which can be empty. Other URIs use the MIME map, then
     * the MIME subtype, and finally "jpg"; a null MIME type also ends at "jpg".
     */
    fun getFileExtension(resolver: ContentResolver, uri: Uri): String {
        if ("file".equals(uri.scheme)) return File(uri.path!!).extension
        val mime = resolver.getType(uri)
        var extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
        if (extension == null && !mime.isNullOrEmpty()) {
            // Fall back to the subtype of the MIME type, e.g. "image/heic" -> "heic"
            val index = mime.indexOf("/")
            // The subtype must have at least two characters: "image/ab" gives "ab", while
            // "image/x" is rejected.
            if (index > 0 && index < mime.length - 2) {
                extension = mime.substring(index + 1)
            }
        }
        return extension ?: "jpg"
    }

    companion object {
        fun pickFromAlbum(protocol: ChooseImageProtocol, activity: FragmentActivity, view: CommonWebView) {
            // Only in debug mode with useSystemAlbum set is a system intent launched through
            // ActivityResultFragment, with this protocol as its ResultListener; otherwise
            // requestManager.chooseImages handles the pick.
            if (WebViewProtocolDefaults.defaultProtocol.isDebugMode && protocol.requestData.useSystemAlbum) {
                val intent = WebViewProtocolDefaults.defaultProtocol.buildShareIntent("image/*", protocol.requestData.maxCount)
                ActivityResultFragment(intent, protocol).scheduleAddWhenResumed(activity)
                return
            }

            // ChooseImageCallback is cast to the two-argument function type that chooseImages
            // takes; the unchecked-cast warning is suppressed.
            protocol.requestManager.chooseImages(activity, view, protocol.requestData, @Suppress("UNCHECKED_CAST") (ChooseImageCallback(protocol, activity) as (Intent, List<Uri>) -> Unit))
        }

        fun takeFromCamera(protocol: ChooseImageProtocol, activity: FragmentActivity, view: CommonWebView) {
            // The camera path uses the single-image call, with a callback that receives one Uri.
            protocol.requestManager.chooseImage(activity, view, protocol.requestData, @Suppress("UNCHECKED_CAST") (ChooseSingleImageCallback(protocol, activity) as (Intent, Uri) -> Unit))
        }
    }

    /**
     * Serialized to the page as id, path and size: the content hash, the file path and the file
     * length in bytes.
     */
    data class ImageItem(
        @field:SerializedName("id") private val id: String,
        @field:SerializedName("path") private val path: String,
        @field:SerializedName("size") private val size: Long
    ) {
        override fun toString(): String {
            return StringBuilder("ImageItem(id=").append(id).append(", path=").append(path)
                .append(", size=").append(size).append(')').toString()
        }
    }
}

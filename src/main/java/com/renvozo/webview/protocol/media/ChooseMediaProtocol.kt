/*
 * Handles a web page's request to pick images or videos from the camera, the album, or a chooser
 * offering both, and returns them to the page as a list under "tempFiles". isValid parses the
 * request parameters asynchronously and either shows the chooser sheet or calls
 * launchCameraChooser or launchAlbumChooser. Those methods get a callback from the default
 * protocol that either returns an Intent, which is run through ActivityResultFragment with this
 * object as listener, or returns a result directly, which is passed straight to onResult. onResult
 * runs on an IO coroutine, converts the different result shapes into MediaChooserResult entries,
 * and copies content URIs into cached files with copyMediaToCache. chooserParams and outputUri are
 * shared between launch and result, so they must be set before a chooser starts, and outputUri is
 * cleared after each result.
 */
package com.renvozo.webview.protocol.media

import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import app.misc.util.AppUtils3
import app.webview.base.ScriptBase
import app.webview.bridge.MediaCacheHelper
import app.webview.command.WebViewProtocolDefaults
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import c.v.r.g.media.MediaChooserClickListener
import app.webview.util.H5ModuleManager
import app.webview.util.JsonUtils
import app.webview.util.WebFileUtils
import app.webview.util.WebViewUtils
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.ChooserFragment
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

/**
 * One instance serves one page request: it launches the chooser and is also the listener that
 * receives the result, so the fields below connect the two steps.
 */
class ChooseMediaProtocol : ScriptBase, ActivityResultFragment.ResultListener {

    /**
     * 相机拍摄的输出 Uri
     */
    private var outputUri: Uri? = null

    /**
     * Set in isValid's handleModel before any chooser is launched; onResult reads maxCount from it
     * and echoes it back to the page, and uses a cap of 1 while it is null.
     */
    private var chooserParams: MediaChooserParams? = null

    /**
     * Called by ActivityResultFragment for launched intents, and called directly with RESULT_OK
     * and a built Intent when a chooser returns its result without an activity.
     */
    override fun onResult(resultCode: Int, data: Intent?) {
        // 如果不是完整 ok onActivityResult
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed result still answers the page, with an empty list, so the
            // page's callback always gets a reply.
            outputUri = null
            postMessage(
                WebViewResult(
                    handler, ProtocolMeta(
                        params = chooserParams
                    ), mapOf("tempFiles" to emptyList<MediaChooserResult>())
                )
            )
            return
        }

        val commonWebView = webView ?: return
        val maxCount = chooserParams?.maxCount ?: 1
        // Cached copies are written inside this coroutine, so the work is moved to the IO
        // dispatcher and tied to the web view's scope.
        commonWebView.getViewScope().launch(Dispatchers.IO) {
            val activity = activity ?: return@launch
            val results = arrayListOf<MediaChooserResult>()
            val contentResolver = activity.contentResolver

            fun addMediaResult(uri: Uri) {
                if (results.size >= maxCount) {
                    return
                }
                val type: String? =
                    if ("file" == uri.scheme) {
                        // A file URI has no provider to ask for its type, so the MIME type is
                        // inferred from the path's extension; if there is no extension, the result
                        // is null and the URI is skipped.
                        val extension = resolveFileExtension(contentResolver, uri, "")
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    } else {
                        contentResolver.getType(uri)
                    }
                // 图片类型
                if (type != null && type.startsWith("image/")) {
                    // 先拷出来
                    copyMediaToCache(contentResolver, uri, "jpg")?.takeIf {
                        // 文件存在且不为空
                        File(it).exists() && File(it).length() > 0
                    }
                        ?.let {
                            // Images are tagged "image" and videos "video"; the "jpg" and "mp4"
                            // arguments are used only when no extension can be resolved from the
                            // source.
                            results.add(MediaChooserResult(it, MediaChooserResult.FILE_TYPE_IMAGE))
                            return
                        }
                }
                // 视频类型
                if (type != null && type.startsWith("video/")) {
                    copyMediaToCache(contentResolver, uri, "mp4")?.takeIf {
                        // 文件存在且不为空
                        File(it).exists() && File(it).length() > 0
                    }
                        ?.let {
                            results.add(MediaChooserResult(it, MediaChooserResult.FILE_TYPE_VIDEO))
                            return
                        }
                }
            }

            // With no result Intent, which is typical of camera capture, only the outputUri
            // fallback below can produce a result.
            if (data != null) {
                // Only the first non-empty source in this when block is used: ready-made results
                // first, then image path strings, then video path strings, then standard clipData
                // or data.
                val mediaResults = data.getParcelableArrayListExtra<MediaChooserResult>("media_chooser_result")
                val imagePaths = data.getStringArrayListExtra("image_chooser_result")
                val videoPaths = data.getStringArrayListExtra("video_chooser_result")

                when {
                    mediaResults != null && mediaResults.isNotEmpty() -> {
                        // Ready-made entries are added as they are: they are not copied, not
                        // type-checked, and not capped by maxCount.
                        results.addAll(mediaResults)
                    }
                    imagePaths != null && imagePaths.isNotEmpty() -> {
                        imagePaths.forEach { it ->
                            val imageUri = if (it.startsWith("content") || it.startsWith("file")) Uri.parse(it) else Uri.fromFile(File(it))
                            addMediaResult(imageUri)
                        }
                    }
                    videoPaths != null && videoPaths.isNotEmpty() -> {
                        videoPaths.forEach { it ->
                            val videoUri = if (it.startsWith("content") || it.startsWith("file")) Uri.parse(it) else Uri.fromFile(File(it))
                            addMediaResult(videoUri)
                        }
                    }
                    else -> {
                        // Multi-select results arrive as clipData; the album branches below also
                        // package their URI lists this way.
                        data.clipData?.let {
                            for (i in 0 until it.itemCount) {
                                val item = it.getItemAt(i)
                                val uri = item.uri
                                addMediaResult(uri)
                            }
                        }

                        // data.data is checked only when clipData produced nothing usable, so a
                        // result that carries the same item both ways is not added twice.
                        if (results.isEmpty()) {
                            data.data?.let {
                                val uri = it
                                addMediaResult(uri)
                            }
                        }
                    }
                }
            }

            // Camera apps write to the output URI and may return no data, so the URI captured from
            // the launch intent's "output" extra is the last fallback.
            if (results.isEmpty()) {
                outputUri?.let { addMediaResult(it) }
            }

            // Cleared before replying so a later request cannot pick up this capture's URI.
            outputUri = null
            postMessage(
                WebViewResult(
                    handler, ProtocolMeta(
                        params = chooserParams
                    ), mapOf("tempFiles" to results)
                )
            )
        }
    }

    constructor(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : super(
        activity,
        commonWebView,
        protocolUri
    )

    /**
     * Every request of this kind is reported as supported.
     */
    override fun isSupported(): Boolean {
        return true
    }

    /**
     * Returns true at once; the chooser is launched later from the parameter callback. If the
     * activity is not a FragmentActivity, or sourceType contains neither "album" nor "camera",
     * nothing is launched and no reply is posted.
     */
    override fun isValid(): Boolean {
        getParamsAsync(true, object : ModelCallback<MediaChooserParams>(MediaChooserParams::class.java) {
            override fun handleModel(model: MediaChooserParams) {
                val activity = activity ?: return
                val commonWebView = webView ?: return
                if (activity !is FragmentActivity) return
                // Stored first so that onResult, which may run synchronously from a launch
                // callback, sees these parameters.
                chooserParams = model
                if (MediaChooserParams.SOURCE_CAMERA in model.sourceType && MediaChooserParams.SOURCE_ALBUM in model.sourceType) {
                    // 如果是不同选择的选择弹窗
                    ChooserFragment(2)
                        .also { fragment ->
                            fragment.clickListener =
                                MediaChooserClickListener(this@ChooseMediaProtocol, activity, commonWebView, model, fragment)
                        }
                        .show(activity.supportFragmentManager, "ChooserFragment")
                } else if (MediaChooserParams.SOURCE_CAMERA in model.sourceType) {
                    // 只有拍摄
                    launchCameraChooser(activity, commonWebView, model)
                } else if (MediaChooserParams.SOURCE_ALBUM in model.sourceType) {
                    // 只有相册
                    launchAlbumChooser(activity, commonWebView, model)
                }
            }

            // Malformed JSON is answered with code 400, the exception text, and the raw JSON as
            // params.
            override fun handleJson(json: String) {
                try {
                    val model = JsonUtils.fromJson(json, MediaChooserParams::class.java)
                    handleModel(model)
                } catch (e: Exception) {
                    postMessage(WebViewResult(handler, ProtocolMeta(code = 400, message = e.toString(), params = json)))
                }
            }
        })
        return true
    }

    /**
     * Chooses the capture flow from mediaType: exactly ["image"] captures a photo, exactly
     * ["video"] records a video, and any other list, including both types or an empty list, uses
     * the combined media capture.
     */
    fun launchCameraChooser(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        mediaChooserParams: MediaChooserParams
    ) {
        try {
            when {
                mediaChooserParams.mediaType.size == 1 && mediaChooserParams.mediaType[0] == "image" -> {
                    WebViewProtocolDefaults.defaultProtocol
                        .chooseImage(activity, commonWebView, ChooseImageParams(mediaChooserParams)) { intent, uri ->
                            if (intent != null) {
                                // The "output" extra is kept because the camera app writes its
                                // result there instead of returning it in the result Intent.
                                outputUri = intent.getParcelableExtra<Uri?>("output")
                                ActivityResultFragment(intent, this)
                                    .scheduleAddWhenResumed(activity)
                            } else {
                                // No activity was needed, so the returned URI is wrapped as the
                                // Intent's data and goes through onResult's data.data path.
                                onResult(Activity.RESULT_OK, Intent().apply { data = uri })
                            }
                        }
                }

                mediaChooserParams.mediaType.size == 1 && mediaChooserParams.mediaType[0] == "video" -> {
                    WebViewProtocolDefaults.defaultProtocol
                        .chooseVideoWithResult(activity, commonWebView, ChooseVideoProtocol.VideoChooserParams(mediaChooserParams)) { intent, videoPath, videoUri ->
                            if (intent != null) {
                                outputUri = intent.getParcelableExtra<Uri?>("output")
                                ActivityResultFragment(intent, this)
                                    .scheduleAddWhenResumed(activity)
                            } else {
                                onResult(Activity.RESULT_OK, Intent().apply {
                                        // A non-empty file path is preferred and turned into a
                                        // file URI; otherwise the returned videoUri is used, which
                                        // may be null and then produces an empty reply.
                                        data = if (!videoPath.isNullOrEmpty()) { //文件
                                            val videoUri = Uri.fromFile(File(videoPath))
                                            videoUri
                                        } else {
                                            videoUri
                                        }
                                    }
                                )
                            }
                        }
                }

                else -> {
                    WebViewProtocolDefaults.defaultProtocol
                        .chooseMedia(activity, commonWebView, mediaChooserParams) { intent, data ->
                            if (intent != null) {
                                outputUri = intent.getParcelableExtra<Uri?>("output")
                                ActivityResultFragment(intent, this)
                                    .scheduleAddWhenResumed(activity)
                            } else if (data != null) {
                                onResult(Activity.RESULT_OK, data)
                            }
                        }
                }
            }
        } catch (e: ProtocolException) {
            // ProtocolException keeps its own code and message; every other exception is reported
            // with code 500.
            postMessage(WebViewResult(handler, ProtocolMeta(code = e.code, message = e.message, params = mediaChooserParams)))
        } catch (e: Exception) {
            postMessage(WebViewResult(handler, ProtocolMeta(code = 500, message = e.message, params = mediaChooserParams)))
        }
    }

    /**
     * Album flow with the same mediaType dispatch as the camera flow. No "output" URI is recorded
     * here, because album pickers return their picks in the result itself.
     */
    fun launchAlbumChooser(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        mediaChooserParams: MediaChooserParams
    ) {
        // 系统相册模式 无视 mediaType
        if (WebViewProtocolDefaults.defaultProtocol.isDebugMode && mediaChooserParams.useSystemAlbum) {
            // In debug mode with useSystemAlbum set, the system picker intent built with maxCount
            // is launched and mediaType is ignored.
            val intent =
                WebViewProtocolDefaults.defaultProtocol
                    .buildShareIntent(
                        null,
                        mediaChooserParams.maxCount
                    )
            ActivityResultFragment(intent, this)
                .scheduleAddWhenResumed(activity)
            return
        }

        try {
            when {
                mediaChooserParams.mediaType.size == 1 && mediaChooserParams.mediaType[0] == "image" -> {
                    WebViewProtocolDefaults.defaultProtocol
                        .chooseMultipleImages(activity, commonWebView, ChooseImageParams(mediaChooserParams)) { intent, uris ->
                            if (intent != null) {
                                ActivityResultFragment(intent, this)
                                    .scheduleAddWhenResumed(activity)
                            } else {
                                onResult(
                                    Activity.RESULT_OK,
                                    Intent().apply {
                                        // The first URI creates the ClipData and later URIs are
                                        // appended, so [a, b] becomes a clip with two items that
                                        // onResult's clipData loop reads. A null or empty list
                                        // leaves clipData null, and the page gets an empty list.
                                        var allUris: ClipData? = null
                                        uris?.forEachIndexed { index, uri ->
                                            if (index == 0) {
                                                allUris = ClipData("", arrayOf("image/*"), ClipData.Item(uri))
                                            } else {
                                                allUris?.addItem(ClipData.Item(uri))
                                            }
                                        }
                                        clipData = allUris
                                    }
                                )
                            }
                        }
                }
                mediaChooserParams.mediaType.size == 1 && mediaChooserParams.mediaType[0] == "video" -> {
                    WebViewProtocolDefaults.defaultProtocol
                        .chooseVideo(activity, commonWebView, ChooseVideoProtocol.VideoChooserParams(mediaChooserParams)) { intent, uris ->
                            if (intent != null) {
                                ActivityResultFragment(intent, this)
                                    .scheduleAddWhenResumed(activity)
                            } else {
                                onResult(
                                    Activity.RESULT_OK,
                                    Intent().apply {
                                        var allUris: ClipData? = null
                                        uris?.forEachIndexed { index, uri ->
                                            if (index == 0) {
                                                allUris = ClipData("", arrayOf("video/*"), ClipData.Item(uri))
                                            } else {
                                                allUris?.addItem(ClipData.Item(uri))
                                            }
                                        }
                                        clipData = allUris
                                    }
                                )
                            }
                        }
                }
                else -> {
                    // A ready-made result Intent is passed through unchanged; if both intent and
                    // data are null, no reply is posted.
                    WebViewProtocolDefaults.defaultProtocol
                        .chooseMediaFromAlbum(activity, commonWebView, mediaChooserParams) { intent, data ->
                            if (intent != null) {
                                ActivityResultFragment(intent, this)
                                    .scheduleAddWhenResumed(activity)
                            } else if (data != null) {
                                onResult(Activity.RESULT_OK, data)
                            }
                        }
                }
            }
        } catch (e: ProtocolException) {
            postMessage(WebViewResult(handler, ProtocolMeta(code = e.code, message = e.message, params = mediaChooserParams)))
        } catch (e: Exception) {
            postMessage(WebViewResult(handler, ProtocolMeta(code = 500, message = e.message, params = mediaChooserParams)))
        }
    }

    /**
     * Returns a readable local path for the URI. A resolvable, existing, readable filesystem path
     * is returned as is without copying. Otherwise the content is copied to a tracked temp file
     * named from the MD5 of the URI string, the web view's hash code, and the resolved extension.
     * Returns null when the activity or the hash is unavailable, or when the copy fails.
     */
    fun copyMediaToCache(
        contentResolver: ContentResolver,
        uri: Uri,
        extension: String
    ): String? {
        val activity = activity ?: return null
        // Hashing the URI string gives the same source the same file name, so choosing it again in
        // the same web view reuses the earlier copy.
        val md5 = WebFileUtils.computeMd5(uri.toString()) ?: return null
        H5ModuleManager.getFilePathFromUri(activity, uri).takeIf {
            it != null && File(it).exists() && WebViewUtils.canReadFile(it)
        }?.let {
            return it
        }
        val file = resolveFileExtension(contentResolver, uri, extension).let {
            "$md5${webView?.hashCode()}.$it"
        }.let {
            MediaCacheHelper.instance.createTrackedTempPath(webView, it)
        }
        // 已有缓存则直接使用
        if (File(file).exists()) {
            return file
        }
        return try {
            val inputStream = contentResolver.openInputStream(uri)
            val outputStream = FileOutputStream(file)
            // A failed copy deletes the partial file so the exists() check above cannot reuse it
            // later.
            if (AppUtils3.copyStreamSafe(inputStream, outputStream)) {
                file
            } else {
                File(file).delete()
                null
            }
        } catch (e: Exception) {
            // Errors are logged under the "chooseVideo" tag for both images and videos.
            WebViewUtils.logError("chooseVideo", e.toString(), e)
            null
        }
    }

    /**
     * For file URIs, returns the text after the last dot of the path, or an empty string when
     * there is none. For other URIs, maps the provider's MIME type to an extension, and falls back
     * to defReturn when no extension is found.
     */
    fun resolveFileExtension(contentResolver: ContentResolver, uri: Uri, defReturn: String): String? {
        if ("file" == uri.scheme) {
            // This assumes a file URI always has a path; a null path throws here.
            val path = uri.path!!
            return File(path).extension
        } else {
            val type = contentResolver.getType(uri)
            var ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
            if (ext == null && type != null && type.isNotEmpty()) {
                // 去掉 "image/"
                val index = type.indexOf("/")
                // If the MIME map does not know the type, the subtype is used only when at least
                // two characters follow the slash: "a/bc" gives "bc", while "a/b" falls through to
                // defReturn.
                if (index > 0 && index < type.length - 2) {
                    ext = type.substring(index + 1)
                }
            }
            return ext ?: defReturn
        }
    }

    /**
     * Request parameters are deserialized from the page's JSON; fields missing from the JSON keep
     * the defaults below.
     */
    class MediaChooserParams : UnProguard {

        companion object {
            const val SOURCE_ALBUM = "album"
            const val SOURCE_CAMERA = "camera"
        }

        // 拍摄 相册 默认两者都支持
        @SerializedName("sourceType")
        internal var sourceType: Array<String> =
            arrayOf(SOURCE_ALBUM, SOURCE_CAMERA)

        /**
         * Read as [min, max]; maxCount and minCount index into the array directly, so it needs at
         * least two entries.
         */
        @SerializedName("countRange")
        var countRange: Array<Int> =
            arrayOf(1, 1)

        // 默认支持图片和视频
        internal var mediaType: Array<String> =
            arrayOf(MediaChooserResult.FILE_TYPE_IMAGE, MediaChooserResult.FILE_TYPE_VIDEO)

        @SerializedName("sameSelected")
        var sameSelected: Boolean = false

        @SerializedName("minDuration")
        var minDuration: Float = 0f

        @SerializedName("maxDuration")
        var maxDuration: Float = 60f

        @SerializedName("showUploadTips")
        var showUploadTips = false

        @SerializedName("useSystemAlbum")
        var useSystemAlbum: Boolean = false

        @SerializedName("camera")
        var camera: String = "back"

        @SerializedName("extraBizData")
        var extraBizData: String = ""

        /**
         * Any value other than "back" selects the front camera.
         */
        val frontCamera: Boolean
            get() = camera != "back"

        val maxCount: Int
            get() = countRange[1]

        val minCount: Int
            get() = countRange[0]

    }

    /**
     * Serialized to JSON in the page reply, and Parcelable so ready-made results can travel in the
     * "media_chooser_result" extra.
     */
    class MediaChooserResult @JvmOverloads constructor(
        @SerializedName("tempFilePath")
        var tempFilePath: String?,
        @SerializedName("fileType")
        var fileType: String?,
        @SerializedName("url")
        var url: String? = null
    ) : Parcelable {

        /**
         * The companion is named CREATOR so Android's Parcelable machinery can find it; it also
         * holds the type strings used in fileType.
         */
        companion object CREATOR : Parcelable.Creator<MediaChooserResult> {
            const val FILE_TYPE_IMAGE = "image"
            const val FILE_TYPE_VIDEO = "video"

            override fun createFromParcel(parcel: Parcel) = MediaChooserResult(parcel)
            override fun newArray(size: Int) = arrayOfNulls<MediaChooserResult?>(size)
        }

        /**
         * id and size are computed from tempFilePath at construction and are not parcelled, so
         * they are recomputed after unparcelling. A missing file reports size 0, because
         * File.length returns 0 in that case.
         */
        @SerializedName("id")
        val id = tempFilePath?.let { WebFileUtils.computeMd5(it) }

        @SerializedName("size")
        val size = tempFilePath?.let { File(it).length() }

        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun describeContents(): Int = 0

        /**
         * Writes path, type, then url, the same order the Parcel constructor reads them; changing
         * one order without the other would mix up the fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(tempFilePath)
                writeString(fileType)
                writeString(url)
            }
        }
    }

}

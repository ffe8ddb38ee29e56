/*
 * Lets a web page pick videos from the camera, the album or a chooser dialog offering both, then
 * returns the picked files to the page. isValid parses the request into videoChooserParams and
 * routes to openCamera or openAlbum, or shows the chooser. Results arrive in onResult, which
 * gathers URIs, clears cameraUri and pendingUri, and then switches to an IO coroutine. That
 * coroutine copies unreadable videos into the cache, adds thumbnails and durations, and posts them
 * through sendTempFiles. videoChooserParams must be set before onResult or sendTempFiles runs,
 * since both read it.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.ChooserFragment
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.misc.util.AppUtils3
import app.pay.CommonUtils
import app.webview.command.WebViewProtocolDefaults
import app.webview.bridge.MediaCacheHelper
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import app.video.protocol.ChooseVideoClickListener
import app.video.protocol.ChooseVideoIntentCallback
import app.video.protocol.ChooseVideoResultCallback
import app.video.protocol.VideoInfo
import app.webview.base.ScriptBase
import app.webview.util.JsonUtils
import app.webview.util.H5ModuleManager
import app.webview.util.WebFileUtils
import app.webview.util.WebViewUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Acts as the ActivityResultFragment listener, so the system album picker started in openAlbum
 * reports back through onResult.
 */
class ChooseVideoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : ScriptBase(activity, commonWebView, protocol), ActivityResultFragment.ResultListener {

    /**
     * This is only assigned inside handleModel, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoChooserParams: VideoChooserParams
    /**
     * This is the last fallback result in onResult, used only when neither the chooser paths, the
     * clip data nor the intent data yielded a URI.
     */
    @JvmField
    var cameraUri: Uri? = null
    /**
     * Any URI equal to this one is skipped when reading the clip data and the intent data in
     * onResult.
     */
    @JvmField
    var pendingUri: Uri? = null

    override fun isSupported(): Boolean = true

    /**
     * Always returns true. In basic mode it posts error 401001 and does not parse the request at
     * all; otherwise the request is parsed asynchronously and handled in the callback.
     */
    override fun isValid(): Boolean {
        if (CommonWebView.basicMode) {
            val handler = handlerCode
            postMessage(
                WebViewResult(
                    handler, ProtocolMeta(401001, "Disagree Privacy Policy")
                )
            )
            return true
        }
        getParamsAsync(true, object : ScriptBase.ModelCallback<VideoChooserParams>(VideoChooserParams::class.java) {
            override fun handleModel(model: VideoChooserParams) {
                val activity = this@ChooseVideoProtocol.activity
                // If the host is not a FragmentActivity, this returns without storing the params
                // or posting any reply to the page.
                if (activity !is FragmentActivity) return
                
                videoChooserParams = model
                // The order of checks matters: both sources open the chooser, and a single source
                // opens it directly. For example, ["album"] goes to openAlbum, while a list with
                // neither source does nothing.
                if (model.sourceType.contains("camera")
                    && model.sourceType.contains("album")
                ) {
                    val fragment = ChooserFragment(1)
                    fragment.chooseListener = ChooseVideoClickListener(this@ChooseVideoProtocol, activity, fragment)
                    fragment.show(
                        activity.supportFragmentManager,
                        "ChooserFragment"
                    )
                } else if (model.sourceType.contains("camera")) {
                    // The !! throws if the web view has already been released.
                    openCamera(activity, webView = webView!!)
                } else if (model.sourceType.contains("album")) {
                    openAlbum(activity, webView = webView!!)
                }
            }

            // handleModel runs inside this try, so errors thrown while routing are reported too,
            // as code 400 with the exception text and the raw JSON.
            override fun handleJson(jsonStr: String?) {
                try {
                    val model = JsonUtils.fromJson(
                        jsonStr,
                        VideoChooserParams::class.java
                    )
                    handleModel(model)
                } catch (e: Exception) {
                    postMessage(
                        WebViewResult(
                            handlerCode,
                            ProtocolMeta(
                                400, e.toString(),
                                jsonStr
                            )
                        )
                    )
                }
            }
        })
        return true
    }

    /**
     * Delegates to the default protocol, and the result comes back through
     * ChooseVideoResultCallback instead of onResult.
     */
    fun openCamera(activity: FragmentActivity, webView: CommonWebView) {
        WebViewProtocolDefaults.defaultProtocol.chooseVideoWithResult(
            activity, webView,
            videoChooserParams, ChooseVideoResultCallback(this, activity)
        )
    }

    fun openAlbum(ac: FragmentActivity, webView: CommonWebView) {
        // The system album is used only when debug mode and useSystemAlbum are both true; every
        // other case uses the default protocol's own picker.
        if (WebViewProtocolDefaults.defaultProtocol.isDebugMode
            && videoChooserParams.useSystemAlbum
        ) {
            val shareIntent = WebViewProtocolDefaults.defaultProtocol.buildShareIntent(
                "video/*",
                videoChooserParams.maxCount
            )
            ActivityResultFragment(shareIntent, this)
                .scheduleAddWhenResumed(ac)
        } else {
            WebViewProtocolDefaults.defaultProtocol.chooseVideo(
                ac, webView,
                this.videoChooserParams, ChooseVideoIntentCallback(this, ac)
            )
        }
    }

    /**
     * A result other than RESULT_OK still answers the page, posting an empty tempFiles list and
     * clearing both stored URIs.
     */
    override fun onResult(resultCode: Int, intent: Intent?) {
        WebViewUtils.logInfo("chooseVideo", "onActivityResult")
        if (resultCode != Activity.RESULT_OK) {
            sendTempFiles(null)
            pendingUri = null
            cameraUri = null
            return
        }

        // URIs are taken from the first source that yields any: the chooser's path list, then clip
        // data plus intent data, then cameraUri.
        val resultUris = ArrayList<Uri>()
        val maxCount = videoChooserParams.maxCount
        val resultVideoList = intent?.getStringArrayListExtra("video_chooser_result")
        resultVideoList?.forEach { videoPath ->
            if (maxCount <= 0 || resultUris.size < maxCount) {
                // Strings with a content or file prefix are parsed as URIs; anything else is
                // treated as a plain filesystem path.
                if (videoPath.startsWith("content") || videoPath.startsWith("file")) {
                    resultUris.add(Uri.parse(videoPath))
                } else {
                    resultUris.add(Uri.fromFile(File(videoPath)))
                }
            }
        }

        // Fall back to the clip data and the intent's data when the chooser returned no paths
        if (resultUris.isEmpty()) {
            val clipData = intent?.clipData
            val size = clipData?.itemCount ?: 0
            for (i in 0 until size) {
                if (maxCount <= 0 || resultUris.size < maxCount) {
                    val uri = clipData!!.getItemAt(i).uri
                    if (uri != pendingUri) {
                        resultUris.add(uri)
                    }
                }
            }

            if (intent != null) {
                val data = intent.data
                // The intent's single data URI is added only if it is not already in the list, so
                // a picker that reports the same URI twice yields one entry.
                if (data != null && data != pendingUri && !resultUris.contains(data)) {
                    resultUris.add(data)
                }
            }
        }

        if (resultUris.isEmpty()) {
            val uri = cameraUri
            if (uri != null) {
                resultUris.add(uri)
            }
        }
        cameraUri = null
        pendingUri = null

        // If the web view is gone, nothing is posted to the page.
        val commonWebView = webView ?: return
        // Turn each picked video into a readable local file with a thumbnail, off the main thread
        commonWebView.getViewScope().launch(Dispatchers.IO) {
            val videos = ArrayList<VideoInfo>()
            resultUris.forEach { uri ->
                val contentResolver = commonWebView.context.contentResolver
                var path: String? = null
                val activity = activity
                if (activity != null) {
                    // The MD5 of the URI path becomes the cache file name stem. If it is null,
                    // path stays null and this URI is dropped from the results.
                    val pathMD5 = WebFileUtils.computeMd5(uri.path)
                    if (pathMD5 != null) {
                        // An existing, readable local file is used in place and is not copied.
                        val existPath = H5ModuleManager.getFilePathFromUri(activity, uri)
                        if (existPath != null
                            && File(existPath).exists()
                            && WebViewUtils.canReadFile(existPath)
                        ) {
                            path = existPath
                        } else {
                            val extension = if ("file" == uri.scheme) {
                                File(uri.path!!).extension
                            } else {
                                val mimeType = contentResolver.getType(uri)
                                var extension: String? =
                                    MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                                // This falls back to the MIME subtype when MimeTypeMap has no
                                // mapping, as long as at least two characters follow the slash.
                                // For example, "video/ab" has its slash at 5 with length 8, and 5
                                // < 6 gives "ab". "video/a" fails 5 < 5, so the extension falls to
                                // "mp4".
                                if (extension == null && mimeType != null && mimeType.isNotEmpty()) {
                                    val indexOf = mimeType.indexOf("/")
                                    if (indexOf > 0 && indexOf < mimeType.length - 2) {
                                        extension = mimeType.substring(indexOf + 1)
                                    }
                                }
                                extension ?: "mp4"
                            }

                            // Copy the video into the web view's cache when it can't be read in place
                            val destination = MediaCacheHelper.instance.createTrackedTempPath(
                                webView,
                                "${pathMD5}${webView?.hashCode()}.${extension}"
                            )
                            try {
                                // The name joins the MD5 with the web view's hash code, so picking
                                // the same URI again in the same view reuses the earlier copy. If
                                // the copy fails, the partial file is deleted and path stays null.
                                if (File(destination).exists()
                                    || AppUtils3.copyStreamSafe(
                                        contentResolver.openInputStream(uri),
                                        FileOutputStream(destination)
                                    )
                                ) {
                                    path = destination
                                } else {
                                    File(destination).delete()
                                }
                            } catch (e: Exception) {
                                // Copy errors are only logged; the URI is then skipped because
                                // path stays null.
                                WebViewUtils.logError("chooseVideo", e.toString(), e)
                            }
                        }
                    }
                }

                WebViewUtils.logInfo("chooseVideo", "savePath $path")
                // Empty or missing files are skipped.
                if (path != null && File(path!!).exists() && File(path!!).length() > 0) {
                    val videoThumbPath = WebViewUtils.cacheImage(commonWebView, path)
                    WebViewUtils.logInfo("chooseVideo", "videoThumbPath $videoThumbPath")
                    // A video with no thumbnail is left out of the reply, even when its file is
                    // valid.
                    if (videoThumbPath != null && videoThumbPath.isNotEmpty()) {
                        videos.add(VideoInfo(path!!, File(path!!).length(), videoThumbPath).apply {
                            // The duration is reported in seconds, converted to a Double.
                            setDuration(CommonUtils.getVideoDurationSeconds(WebViewProtocolDefaults.defaultMarker, commonWebView.context, path!!).toDouble())
                        })
                    }
                }
            }
            // The list is posted once after every URI has been processed, and it may be empty.
            sendTempFiles(videos)
        }
    }

    /**
     * A null list is sent as an empty tempFiles array. The request params are echoed in the meta
     * data, which needs videoChooserParams to be initialized.
     */
    fun sendTempFiles(videos: List<VideoInfo>?) {
        postMessage(
            WebViewResult(
                handlerCode, ProtocolMeta(data = videoChooserParams),
                mapOf("tempFiles" to (videos ?: emptyList<VideoInfo>()))
            )
        )
    }

    /**
     * Filled by Gson through the no-arg constructor, so any key missing from the JSON keeps the
     * default written below.
     */
    class VideoChooserParams : UnProguard {

        constructor()

        constructor(mediaChooserParams: ChooseMediaProtocol.MediaChooserParams) {
            sourceType = mediaChooserParams.sourceType
            camera = mediaChooserParams.camera
            maxDuration = mediaChooserParams.maxDuration
            minDuration = mediaChooserParams.minDuration
            countRange = mediaChooserParams.countRange
            sameSelected = mediaChooserParams.sameSelected
            showUploadTips = mediaChooserParams.showUploadTips
            extraBizData = mediaChooserParams.extraBizData
            useSystemAlbum = mediaChooserParams.useSystemAlbum
        }

        /**
         * The default of both sources makes isValid show the chooser dialog.
         */
        @SerializedName("sourceType")
        internal var sourceType = arrayOf("album", "camera")

        @SerializedName("camera")
        var camera = "back"

        @SerializedName("maxDuration")
        var maxDuration = 60f

        /**
         * This holds [min, max] by index. minCount and maxCount read indexes 0 and 1, so an array
         * shorter than two entries throws. The default [1, 1] allows a single video.
         */
        @SerializedName("countRange")
        internal var countRange = arrayOf(1, 1)

        @SerializedName("extraBizData")
        var extraBizData = ""

        @SerializedName("minDuration")
        var minDuration = 0f

        @SerializedName("sameSelected")
        var sameSelected = false

        @SerializedName("showUploadTips")
        var showUploadTips = false

        @SerializedName("useSystemAlbum")
        var useSystemAlbum = false

        /**
         * Any value other than "back", such as "front", selects the front camera.
         */
        val frontCamera: Boolean
            get() = camera != "back"

        val minCount: Int
            get() = countRange[0]

        val maxCount: Int
            get() = countRange[1]
    }

}

/*
 * Handles two media jobs: saving a video's first frame as a JPEG, and uploading a local file
 * through PuffUploader. saveFirstFrame decodes and writes on the IO dispatcher, then passes the
 * image path, or null on any failure, to the callback on the main thread. uploadMedia enqueues an
 * asynchronous upload. Its result goes to the caller's callback before PuffUploader is told the
 * upload has finished, with its statistics as JSON. The PuffFileType fields each pair an upload
 * category with a file extension.
 */
package app.media.pushfile

import app.puff.cache.PuffCacheUtils
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import app.pay.CommonUtils
import app.puff.cache.PuffStatics
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffFileType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import puff.upload.PuffCall
import java.io.File
import java.io.FileOutputStream

object MediaUploadUtils {
    //上传文件类型

    val communityFileType = PuffFileType("community", "jpg")

    val goodsDemandFileType = PuffFileType("goods-demand", "jpg")

    val videoFileType = PuffFileType("zcool-video", "mp4")

    val audioFileType = PuffFileType("audio", "aac")


    /**
     * 获取第一帧
     */
    fun saveFirstFrame(context: Context, videoPath: String, callback: (savedImagePath: String?) -> Unit) {
        // The coroutine is launched on Main so the callback runs on the main thread, while the
        // decoding work is switched to IO.
        GlobalScope.launch(Dispatchers.Main) {
            val savedImagePath = withContext(Dispatchers.IO) {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    // Set the video file path
                    mediaMetadataRetriever.setDataSource(videoPath)

                    // Extract the first frame bitmap
                    val bitmap: Bitmap? =
                            mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)

                    // Save the bitmap as an image file
                    if (bitmap != null) {
                        val directory: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        // Every call writes the same file name, so a later call overwrites the
                        // frame saved by an earlier one.
                        val imageFile = File(directory, "first_frame.jpg")
                        val outputStream = FileOutputStream(imageFile)
                        try {
                            // The frame is compressed as JPEG at quality 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                            outputStream.flush()
                        } finally {
                            outputStream.close()
                        }
                        imageFile.absolutePath
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } finally {
                    // The retriever is released on every path, including when setDataSource or the
                    // file write throws.
                    mediaMetadataRetriever.release()
                }
            }
            callback.invoke(savedImagePath)
        }
    }

    /**
     * @param mediaPath 上传文件的的本地路径
     * @param fileType 根据文件的类型来分类到什么地方
     */
    fun uploadMedia(mediaPath: String, fileType: PuffFileType, onResultCallback: (puffResult: Puff.Response2) -> Unit) {
        // The three nulls and 28 are passed to startUpload as given.
        val puffCall = PuffUploader.startUpload(mediaPath, fileType, null, null, null, 28)
        (puffCall as PuffCall).enqueue(PuffResultCallback(onResultCallback, mediaPath))
    }


    /**
     * Forwards the response to the caller first, then reports the finished upload and its
     * statistics to PuffUploader, keyed by the local path.
     */
    private class PuffResultCallback(private val resultCallback: (puffResult: Puff.Response2) -> Unit, private val mediaPath: String) : UploadLogListener("CommonUploadUtils") {
        override fun onComplete(response: Puff.Response2, stats: PuffStatics) {
            resultCallback.invoke(response)
            PuffUploader.onUploadFinished(mediaPath, PuffCacheUtils.uploadInfoToJson(stats))
        }
    }

}

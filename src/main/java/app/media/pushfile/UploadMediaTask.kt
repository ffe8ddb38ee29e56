package app.media.pushfile

import app.puff.cache.PuffStatics
import com.milera.common.utils.pushfile.UploadResult
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffFileType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import puff.upload.PuffCall
import kotlin.coroutines.resume

/**
 * Uploads one local file of the given type and suspends until it is done; the result is what
 * CommonUploadCallback builds from the response (failed, with the error code, when the upload
 * fails). Progress in percent goes to onProgress when one is given. Cancelling the coroutine
 * cancels the upload.
 */
class UploadMediaTask(
    private val filePath: String,
    private val fileType: PuffFileType,
    private val onProgress: ((Double) -> Unit)?
) : suspend (CoroutineScope) -> UploadResult? {

    override suspend fun invoke(scope: CoroutineScope): UploadResult? =
        suspendCancellableCoroutine { continuation ->
            val call = PuffUploader.startUpload(filePath, fileType, null, null, null, 28)
            val complete = CommonUploadCallback(filePath) { result ->
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            }
            continuation.invokeOnCancellation { call.cancel() }
            (call as PuffCall).enqueue(object : UploadLogListener("CommonUploadUtils") {
                override fun onProgress(path: String?, uploadedBytes: Long, percent: Double) {
                    onProgress?.invoke(percent)
                }

                override fun onComplete(response: Puff.Response2?, stats: PuffStatics?) {
                    complete.onComplete(response, stats)
                    // CommonUploadCallback skips its callback for a null response.
                    if (response == null && continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            })
        }
}

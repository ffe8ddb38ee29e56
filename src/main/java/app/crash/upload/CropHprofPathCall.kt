/*
 * Sends code 214 with no bundle to the remote service and returns its reply, which carries the
 * hprof path under bi_hf, or null when no remote service is set.
 */
package app.crash.upload

import android.os.Bundle
import com.renvozo.library.appcia.crash.upload.MtUploadService

/**
 * 向远端进程获取 hprof 文件路径。
 */
class CropHprofPathCall(private val uploadService: MtUploadService) : () -> Bundle? {
    override fun invoke(): Bundle? {
        val service = uploadService.remoteService
        return service?.dispatchEvent(214, null)
    }
}

/*
 * Sends code 215 with the bundle holding crashTime to the remote service, returning its reply, or
 * null when no remote service is set.
 */
package app.crash.upload

import android.os.Bundle
import com.renvozo.library.appcia.crash.upload.MtUploadService

/**
 * 通知远端进程 dump 裁剪后的 hprof。
 */
class DumpCropHprofCall(private val uploadService: MtUploadService, private val bundle: Bundle) : () -> Bundle? {
    override fun invoke(): Bundle? = uploadService.remoteService?.dispatchEvent(
        215,
        bundle
    )
}

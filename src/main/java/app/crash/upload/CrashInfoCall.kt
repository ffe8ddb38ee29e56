/*
 * Sends code 213 with the caller's bundle to the remote service and returns its reply, or null
 * when no remote service is set.
 */
package app.crash.upload

import android.os.Bundle
import com.renvozo.library.appcia.crash.upload.MtUploadService

/**
 * 向远端进程获取崩溃前置信息。
 */
class CrashInfoCall(private val uploadService: MtUploadService, private val bundle: Bundle) : () -> Bundle? {
    override fun invoke(): Bundle? = uploadService.remoteService?.dispatchEvent(
        213,
        bundle
    )
}

/*
 * Receives the outcome of an upload request. On upload it stores the dumped file's absolute path
 * in the shared reference for the caller to read. On timeout it only logs and leaves the reference
 * unchanged.
 */
package app.crash.upload

import c.v.g.e.b.logging.Logger2
import app.crash.oom.OomUploadCallback
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 记录 dump 出的 hprof 文件路径。
 */
class HprofDumpCallback(private val resultRef: Ref.ObjectRef<String>) : OomUploadCallback {
    override fun upload(file: File, content: String) {
        resultRef.element = file.absolutePath
    }

    override fun onTimeout() {
        Logger2.warn("MtCrashCollector", "dumpHprof onTriggerFailed")
    }
}

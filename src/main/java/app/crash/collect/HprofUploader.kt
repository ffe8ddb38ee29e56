/*
 * Handles the heap-dump callback for one upload request: upload stores parsed leaks in the shared
 * ref that CrashCollector.flush reads, then deletes the file, while a timeout only logs a warning.
 */
package app.crash.collect

import app.crash.collector.HprofLeakParser
import app.crash.oom.OomUploadCallback
import c.v.g.e.b.logging.Logger2
import com.renvozo.library.appcia.crash.bean.MtJavaLeakBean
import java.io.File
import kotlin.jvm.internal.Ref

class HprofUploader(private val resultRef: Ref.ObjectRef<List<MtJavaLeakBean>>) : OomUploadCallback {
    override fun upload(file: File, content: String) {
        resultRef.element = HprofLeakParser.parseLeaks(file, content)
        // Deletion comes after parsing so the file is read first; directories and missing paths
        // are left alone.
        if (file.isFile && file.exists()) {
            file.delete()
        }
    }

    override fun onTimeout() {
        Logger2.warn("MtCrashCollector", "dumpHprof onTriggerFailed")
    }
}

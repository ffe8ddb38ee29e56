/*
 * Binds the upload service and answers the peer's cross-process calls. bind() packs
 * messengerCallback into the intent extras and starts the binding. It then blocks on bindLock
 * until the peer calls back with code 211 carrying its own binder, which is stored in
 * remoteService. Later codes from the peer ask this process for pre-crash info (213), for an hprof
 * path (214), or to dump a cropped hprof for a crash time (215).
 */
package app.crash.upload

import android.content.Context
import android.content.Intent
import android.os.Bundle
import c.v.g.e.b.logging.Logger2
import c.v.g.e.b.services.Availability
import c.v.g.e.b.services.ServiceRegistry
import crash.collector.IMultiProcessEvent
import app.crash.collect.ActivityRecorder
import app.crash.collect.CrashState
import app.crash.collect.LogBuffer
import app.crash.collector.ProcDumpKt.dumpOpenFds
import app.crash.collector.ProcDumpKt.dumpThreads
import app.crash.oom.CropHprofCache
import app.crash.oom.UploadDispatcher
import com.renvozo.library.appcia.crash.bean.CrashTypeEnum
import com.renvozo.library.appcia.crash.bean.MtMPJavaOOMPreInfoBean
import com.renvozo.library.appcia.crash.upload.MtUploadService
import kotlin.jvm.internal.Ref

/**
 * 负责绑定上传 Service，并处理其跨进程回调。
 */
object CrashServiceBinder {

    /**
     * Monitor shared by bind() and the 211 handler; bind() holds it across bindService and waits
     * on it until the handler's notify.
     */
    val bindLock = Object()

    /**
     * Set from the bindService result, so it stays false after a failed bind and a later bind()
     * tries again.
     */
    var bound = false

    var remoteService: IMultiProcessEvent? = null

    /**
     * 绑定上传 Service，等待对端回传 Binder 后返回绑定结果
     */
    fun bind(): Boolean {
        if (bound) return true
        // Without an application context nothing is bound and false is returned.
        val ctx = CrashState.application ?: return false
        val intent = Intent(ctx, MtUploadService::class.java)
        val bundle = Bundle()
        // The peer reads this binder from the extras and uses it to call dispatchEvent in this
        // process.
        bundle.putBinder("KEY_MESSENGER_BINDER", messengerCallback)
        intent.putExtras(bundle)
        synchronized(bindLock) {
            // bindService runs while bindLock is held, so a 211 callback that arrives early blocks
            // on the lock until wait() releases it, and its notify is not lost.
            bound = ctx.bindService(
                intent,
                CrashServiceConnection(),
                Context.BIND_AUTO_CREATE
            )
            try {
                // Waits only when bindService succeeded, as no Binder comes back otherwise. No
                // timeout; an interrupt ends the wait, and the bindService result is returned.
                if (bound) bindLock.wait()
            } catch (e: InterruptedException) {
                if (Logger2.isDebugEnabled()) {
                    Logger2.warn("MtCIABase", e.toString())
                }
            }
        }
        return bound
    }

    /**
     * 供 Service 跨进程回调的 Binder
     */
    val messengerCallback: IMultiProcessEvent.Stub = object : IMultiProcessEvent.Stub() {

        override fun dispatchEvent(what: Int, bundle: Bundle?): Bundle? {
            when (what) {
                211 -> {
                    // A 211 without the binder returns before notify, so a waiting bind() keeps
                    // waiting.
                    val service = bundle?.getBinder("bi_ss") ?: return null
                    remoteService = IMultiProcessEvent.Stub.asInterface(service)
                    synchronized(bindLock) {
                        bindLock.notify()
                    }
                }
                213 -> {
                    val ct: String? = bundle?.getString("crashType")
                    // Only the JAVA_OOM type yields a bean; any other or missing type leaves
                    // pcInfo null, every setter below is skipped, and the reply carries a null
                    // parcelable.
                    val pcInfo: MtMPJavaOOMPreInfoBean? = when (ct) {
                        CrashTypeEnum.JAVA_OOM.type -> MtMPJavaOOMPreInfoBean()
                        else -> null
                    }
                    pcInfo?.updateCustomParams()
                    pcInfo?.collectMemoryInfo()
                    pcInfo?.setFdList(dumpOpenFds())
                    pcInfo?.activityHistory = ActivityRecorder.instance.dumpHistory()
                    pcInfo?.threadInfo = dumpThreads()
                    pcInfo?.currentActivity = ActivityRecorder.instance.currentActivityName()
                    pcInfo?.setCacheLogInMemory(LogBuffer.buffer.toString())
                    // Writes 1 only when the registered memory monitor service reports itself
                    // available; an unregistered service gives 0.
                    pcInfo?.setOpenMemoryMonitor(if ((ServiceRegistry.getService("MEMORY_MONITOR_SERVICE") as Availability?)?.isAvailable() == true) 1 else 0)
                    val info = Bundle()
                    info.putParcelable("bi_pi", pcInfo)
                    return info
                }
                214 -> {
                    var result = ""
                    // With anrEnabled off, the reply carries an empty path.
                    if (CrashState.anrEnabled) {
                        // Holds the path written by HprofDumpCallback; the value read after
                        // requestUpload returns is whatever the callback set by then, else the
                        // empty string.
                        val ref = Ref.ObjectRef<String>()
                        ref.element = ""
                        UploadDispatcher.requestUpload(HprofDumpCallback(ref))
                        result = ref.element
                    }
                    val crop = Bundle()
                    crop.putString("bi_hf", result)
                    return crop
                }
                215 -> {
                    // Only a null bundle returns early; a bundle lacking crashTime gives 0 from
                    // getLong.
                    val crashTime = bundle?.getLong("crashTime") ?: return null
                    CropHprofCache.instance.dumpCropHprof(crashTime)
                }
            }
            // Codes 211 and 215 and any unknown code reply with null.
            return null
        }
    }
}

/*
 * A bound Android service that takes crash events from another process through the
 * IMultiProcessEvent binder interface. On bind, it wraps the peer binder from the intent as
 * remoteService and sends it event 211 carrying this service's own binder, so the peer can call
 * back. Event 212 parses a tombstone log or emergency message into crashInfo and crashType, and
 * replies whether the crash counts as a Java OOM. Event 210 starts a CrashUploadTask with that
 * crashInfo and blocks the calling binder thread on lock until it is notified. A 212 must
 * therefore come before 210 for the upload to carry data.
 */
package com.renvozo.library.appcia.crash.upload

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.util.Log
import app.concurrent.TaskExecutor
import c.v.g.e.b.logging.Logger2
import crash.collector.IMultiProcessEvent
import app.crash.collector.extractRootCause
import app.crash.collector.getMapValue
import xcrash.TombstoneParser
import app.crash.upload.CrashUploadTask
import app.outline.StringFormatter
import com.renvozo.library.appcia.crash.bean.CrashTypeEnum

/**
 *
 * Description: 上传Crash日志的Service
 *
 */
class MtUploadService : Service() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Written by event 212 and read by event 210; stays null until a 212 brings a readable log or
     * an emergency message.
     */
    var crashInfo: Map<String, String>? = null
    /**
     * Overwritten by every 212, and set to null when the bundle or the key is missing.
     */
    var logPath: String? = null
    var extraParams: Map<String, String>? = null

    /**
     * Event 210 calls wait() on this with no timeout, so that call returns only after a notify on
     * this object or an interrupt.
     */
    val lock = Object()

    /**
     * Starts as UNKNOWN and keeps the last parsed value; a 212 with nothing to parse leaves the
     * earlier value in place.
     */
    var crashType: CrashTypeEnum = CrashTypeEnum.UNKNOWN

    /** The report built from crashInfo, which step 2 of CrashUploadTask sends. */
    var oomParsedData: Map<String, String>? = null

    /**
     * Null when the intent carried no binder under KEY_MESSENGER_BINDER.
     */
    var remoteService: IMultiProcessEvent? = null

    /**
     * Returned from onBind and also sent to the peer in event 211; any event code other than 210
     * and 212 yields null.
     */
    val binder: IMultiProcessEvent.Stub = object : IMultiProcessEvent.Stub() {
        override fun dispatchEvent(event: Int, bundle: Bundle?): Bundle? {
            when (event) {
                // The inner catch handles Exceptions such as an interrupted wait, while the outer
                // catch sees only Errors; the call returns null in every case.
                210 -> {
                    try {
                        try {
                            synchronized(lock) {
                                // Uses the crashInfo from the latest 212 event; it is still null if
                                // no 212 has arrived yet. The task starts while this thread holds
                                // lock, so its notify cannot run until wait has released it.
                                TaskExecutor.executeSafely(
                                    CrashUploadTask(
                                        this@MtUploadService,
                                        crashInfo
                                    )
                                )
                                lock.wait()//当前线程等待上传数据
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } catch (e: Throwable) {
                        Logger2.warn("MtCrashCollector", Log.getStackTraceString(e))
                    }
                }
                212 -> {
                    // A null bundle makes both path and emergencyMessage null, which leads to the
                    // error branch below.
                    logPath = bundle?.getString("KEY_LOG_PATH")
                    val emergencyMessage = bundle?.getString("KEY_EMERGENCY")
                    var isJavaOOM = false
                    val path = logPath
                    var logExists = false
                    // 仅在存储可用时检查日志文件是否存在
                    if (!path.isNullOrEmpty()) {
                        // Any exception from the storage query counts as unavailable, and then the
                        // file check is skipped.
                        val sdCardEnabled = try {
                            val state = Environment.getExternalStorageState()
                            Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
                        } catch (e: Exception) {
                            false
                        }
                        if (sdCardEnabled) {
                            logExists = StringFormatter.isFileExists(path)
                        }
                    }
                    // An emergency message alone is enough to parse, and path is then passed as it
                    // is, possibly null or pointing at a missing file.
                    if (logExists || emergencyMessage != null) {
                        val map = TombstoneParser.parse(path, emergencyMessage)
                        crashInfo = map
                        crashType =
                            CrashTypeEnum.fromType(getMapValue("Crash type", map))
                        // The && stops early, so the root cause is examined only for JAVA crashes.
                        // For example, a JAVA report whose root cause contains OutOfMemoryError
                        // becomes JAVA_OOM, while the same text under a native type does not.
                        val isOomStack = crashType == CrashTypeEnum.JAVA
                                && extractRootCause(
                            getMapValue(
                                "java stacktrace",
                                map
                            )
                        ).let { stack ->
                            stack.contains("OutOfMemoryError")
                                    || stack.contains("OutOfDirectMemoryError")
                                    || stack.contains("CursorWindowAllocationException")
                                    || stack.contains("StackOverflowError")
                        }
                        if (isOomStack) {
                            crashType =
                                CrashTypeEnum.JAVA_OOM
                        }
                        // A separate check, so a type already parsed as JAVA_OOM also sets the
                        // flag.
                        if (crashType == CrashTypeEnum.JAVA_OOM) {
                            isJavaOOM = true
                        }
                    } else {
                        Logger2.error(
                            "MtCrashCollector",
                            "logPath is not exist, collect crash failed"
                        )
                    }
                    // Built on both branches, so bi_emp is false whenever nothing was parsed.
                    return Bundle().apply {
                        putBoolean("bi_emp", isJavaOOM)
                    }
                }
            }
            return null
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger2.debug("MtCrashCollector", "MtUploadService onBind")
        val extras = intent?.extras
        // Null extras or a missing key give null here, so the 211 call below is skipped by the
        // safe call.
        val messengerBinder = extras?.getBinder("KEY_MESSENGER_BINDER")
        remoteService = IMultiProcessEvent.Stub.asInterface(messengerBinder)
        // The peer's reply to 211 is ignored, and any exception it throws is dropped by
        // invokeSafely.
        Bundle().apply { putBinder("bi_ss", binder) }.also { bundle ->
            invokeSafely {
                remoteService?.dispatchEvent(
                    211,
                    bundle
                )
            }
        }
        return binder
    }

    /**
     * Runs block and turns any Exception into a null result, logging only when debug logging is
     * on; Errors still propagate.
     */
    fun invokeSafely(block: () -> Bundle?): Bundle? {
        return try {
            block()
        } catch (e: Exception) {
            if (Logger2.isDebugEnabled()) {
                e.printStackTrace()
                Logger2.warn("MtCrashCollector", "kotlin.Unit")
            }
            null
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.debug("MtCrashCollector", "MtUploadService onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.debug("MtCrashCollector", "MtUploadService onDestroy")
    }

    /**
     * Returns the base result, false for Service, so onRebind is not called on a later bind.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Logger2.debug("MtCrashCollector", "MtUploadService onUnbind")
        return super.onUnbind(intent)
    }
}

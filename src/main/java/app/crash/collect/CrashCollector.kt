/*
 * Collects crash data from two entry points and funnels it through one dispatch-then-flush path.
 * Native logs arrive through writeLog and are parsed into a key/value map. Throwables passed to
 * reportThrowable become an ERROR map holding the stack, logcat and /proc/meminfo text.
 * dispatchReport wraps the map in a type-specific CrashRecord and stores that record's extras and
 * crash type in extraInfo and lastCrashType. flush later uploads exactly that pair, so it sends
 * nothing until a dispatch has stored extras. Per-type closing, a 30-second ANR throttle and a
 * 100-entry cap on custom parameters limit what is sent.
 */
package app.crash.collect

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Process
import app.outline.StringFormatter
import app.concurrent.TaskExecutor
import app.crash.bean.LogEntry
import app.crash.bean.OccurTime
import app.crash.callback.CrashCallback
import app.crash.callback.CrashRecord
import app.crash.collector.CrashReporter
import app.crash.collector.EventTracker
import xcrash.TombstoneParser as LogParser
import app.crash.collector.getMapValue
import app.crash.oom.CropHprofCache
import app.crash.oom.UploadDispatcher
import app.crash.report.AnrCollector
import app.crash.report.ErrorCrashReport
import app.crash.report.JavaCrashReport
import app.crash.report.NativeCrashReport
import c.v.g.e.b.logging.Logger2
import app.misc.util.AppUtils3
import com.renvozo.library.appcia.crash.bean.CrashTypeEnum
import com.renvozo.library.appcia.crash.bean.MtJavaLeakBean
import java.io.BufferedReader
import java.io.FileReader
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

class CrashCollector : CrashCallback {
    /**
     * Extras of the most recent dispatched record. It stays null until dispatchReport gets past
     * checkOccurTimes, and each later dispatch overwrites it, so flush only ever sends the latest
     * one.
     */
    private var extraInfo: Map<String, String>? = null
    @JvmField
    val customParams: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * A true value means the type is closed and flush rejects it; a type that was never set has no
     * entry and passes.
     */
    private val closedTypes: MutableMap<CrashTypeEnum, Boolean> = HashMap(5)

    /**
     * Set together with extraInfo in dispatchReport; in flush it picks the event id and the upload
     * branch.
     */
    private var lastCrashType = CrashTypeEnum.UNKNOWN
    private val startTimeTracker = VideoMediaInfo()
    /**
     * Wall-clock milliseconds of the last ANR that flush accepted. It is 0 until then, so the
     * first ANR passes the throttle. It is also handed to every record's checkOccurTimes.
     */
    private var lastAnrUploadTime: Long = 0

    /**
     * Only assigned by init on API 30+; while null, dispatchReport skips writing the process state
     * summary.
     */
    private var activityManager: ActivityManager? = null
    override fun writeLog(logPath: String?, content: String?) {
        var pathExists = false
        // The path only counts as existing when it is non-empty, storage is mounted and
        // StringFormatter accepts it.
        if (!logPath.isNullOrEmpty()) {
            var canReadStorage = false
            try {
                val externalStorageState = Environment.getExternalStorageState()
                // Both read-write and read-only mounts count as readable; an exception from the
                // query leaves the flag false.
                canReadStorage = Environment.MEDIA_MOUNTED == externalStorageState ||
                    Environment.MEDIA_MOUNTED_READ_ONLY == externalStorageState
            } catch (e: Exception) {
                // ignore
            }
            if (canReadStorage) {
                pathExists = StringFormatter.isValidPath(logPath)
            }
        }

        // Aborts only when neither a usable path nor inline content exists; unmounted storage with
        // non-empty content still goes on to parsing.
        if (!pathExists && content.isNullOrEmpty()) {
            Logger2.error("MtCrashCollector", "logPath is not exist, collect crash failed")
            return
        }

        // The parser gets both the path (possibly null) and the content. The "Crash type" entry of
        // its result picks the enum, and so the record class, in dispatchReport.
        val crashInfo = LogParser.parse(logPath, content)
        val type = getMapValue("Crash type", crashInfo)
        val crashTypeEnum = CrashTypeEnum.fromType(type)
        dispatchReport(crashTypeEnum, crashInfo)
    }

    @Suppress("MagicNumber")
    override fun reportThrowable(throwable: Throwable, keyPid: Int) {
        // Both flags must be true; otherwise the throwable is dropped without any report.
        if (!CrashState.debugMode || !CrashState.looperEnabled) {
            return
        }
        val currentThread = Thread.currentThread()
        val startTimeStr = startTimeTracker.startTime
        // One formatter serves both the start time and the crash time; the US locale keeps the
        // digits ASCII, and Z adds a numeric zone offset.
        val master = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        val startTimeFormat = master.format(startTimeStr)
        val now = master.format(Date())
        val stringWriter = StringWriter()
        throwable.printStackTrace(PrintWriter(stringWriter))
        val stackTrace = stringWriter.toString()
        val foregroundStr = if (ActivityRecorder.foreground) "yes" else "no"
        val currentThreadId = currentThread.id
        val currentThreadName = currentThread.name
        // Without looper start, a fixed placeholder string is stored under "logcat" instead of
        // captured lines.
        val threadLogcat: String = if (!CrashState.looperStarted) {
            "No upload by default"
        } else {
            // Skip logcat capture when system or heap memory is low
            val application = CrashState.application
            // Starts as low and is cleared when no application or memory info is available, or
            // when both thresholds below pass.
            var lowMemory = true
            if (application != null) {
                val memoryInfo = AppUtils3.getMemoryInfo(
                    application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                )
                if (memoryInfo != null) {
                    val unit = 1024L
                    // Needs at least 50 MB of system memory available and at least 10 MB of heap
                    // headroom (max - total + free). For example, max 256 MB, total 200 MB and
                    // free 8 MB give 64 MB of headroom, which passes.
                    if (memoryInfo.availMem / unit / unit >= 50L &&
                        (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() +
                            Runtime.getRuntime().freeMemory()) / unit / unit >= 10L
                    ) {
                        lowMemory = false
                    }
                } else {
                    lowMemory = false
                }
            } else {
                lowMemory = false
            }
            if (lowMemory) {
                "The current available memory is insufficient"
            } else {
                val myPid = Process.myPid()
                val logcatBuilder = StringBuilder("logcat:\n")
                // All three calls append to one builder in the order main, system, events, each
                // with its own count and level letter.
                startTimeTracker.appendLogcat(myPid, logcatBuilder, "main", 200, 'D')
                startTimeTracker.appendLogcat(myPid, logcatBuilder, "system", 50, 'W')
                startTimeTracker.appendLogcat(myPid, logcatBuilder, "events", 50, 'I')
                logcatBuilder.append("\n").toString()
            }
        }
        val memInfoBuilder = StringBuilder()
        var reader: BufferedReader? = null
        try {
            // Blank lines are skipped; every other line is trimmed and indented by two spaces.
            reader = BufferedReader(FileReader("/proc/meminfo"))
            while (true) {
                val line = reader.readLine() ?: break
                val trimmed = line.trim { it <= ' ' }
                if (trimmed.isNotEmpty()) {
                    memInfoBuilder.append("  ")
                    memInfoBuilder.append(trimmed)
                    memInfoBuilder.append("\n")
                }
            }
        } catch (e: Exception) {
            // On failure the lines already read are kept, and finally still closes the reader.
            Logger2.log(4, "MtCrashCollector", null, "Util getInfo(/proc/meminfo) failed", e)
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
                // ignore
            }
        }
        // The header is followed directly by the first indented line.
        val memoryInfoStr = "memory info:System Summary (From: /proc/meminfo)" + memInfoBuilder.toString()

        // All values are strings: the thread id and keyPid are stored in decimal, and keyPid goes
        // under "keyErrorSource".
        val crashInfo: MutableMap<String, String> = HashMap<String, String>(16).apply {
            put("foreground", foregroundStr)
            put("Crash time", now)
            put("java stacktrace", stackTrace)
            put("logcat", threadLogcat)
            put("memory info", memoryInfoStr)
            put("tname", currentThreadName)
            put("tid", currentThreadId.toString())
            put("Start time", startTimeFormat)
            put("keyErrorSource", keyPid.toString())
        }

        // The dispatch must come before the flush task is queued, because flush reads the
        // extraInfo and lastCrashType that dispatchReport just stored.
        dispatchReport(CrashTypeEnum.ERROR, crashInfo)
        TaskExecutor.executeSafely(FlushTask(this))
    }

    override fun flush() {
        // Local copies keep all checks below on one consistent pair, even if a dispatch on another
        // thread replaces the fields.
        val crashInfo = extraInfo
        val reportType = lastCrashType
        if (crashInfo == null) {
            Logger2.error("MtCrashCollector", "crash upload is rejected")
            return
        }
        // A missing entry (null) counts as open.
        val isReject = closedTypes[reportType]
        if (isReject != null && isReject) {
            Logger2.error("MtCrashCollector", "crash upload is rejected")
            return
        }
        // Example: with the last accepted ANR at 100000 ms and now at 120000 ms, the delta of
        // 20000 is under 30000, so the ANR is rejected. lastAnrUploadTime only moves when an ANR
        // is accepted.
        val isRelease = if (reportType == CrashTypeEnum.ANR) {
            val currentTime = System.currentTimeMillis()
            val delta = currentTime - lastAnrUploadTime
            if (delta < 30000L) {
                Logger2.warn("MtCrashCollector", "ANR only be uploaded once in 30000 seconds")
                false
            } else {
                lastAnrUploadTime = currentTime
                true
            }
        } else {
            true
        }
        if (!isRelease) {
            Logger2.error("MtCrashCollector", "crash upload is rejected")
            return
        }

        // Types outside these branches get an empty event id but are still reported in the else
        // branch below.
        val eventId = when (reportType) {
            CrashTypeEnum.ANR -> "appcia_anr_info"
            CrashTypeEnum.ERROR -> "appcia_custom_errors"
            CrashTypeEnum.VULKAN,
            CrashTypeEnum.JAVA,
            CrashTypeEnum.JAVA_OOM,
            CrashTypeEnum.NATIVE -> "appcia_crash_info"
            else -> ""
        }
        // Local recording depends only on CrashState.enabled, not on the event id.
        if (CrashState.enabled) {
            CrashReporter.recordCrash(crashInfo, reportType)
        }
        when (reportType) {
            CrashTypeEnum.ANR -> {
                // An ANR is reported once as is. Only when hasAnrMessage is false is the map
                // filled and reported a second time under the same event id.
                EventTracker.reportMap(eventId, crashInfo)
                if (AnrCollector.hasAnrMessage(crashInfo)) return
                AnrCollector.fillAnrMessage(crashInfo)
                EventTracker.reportMap(eventId, crashInfo)
            }
            CrashTypeEnum.JAVA_OOM -> {
                EventTracker.reportMap(eventId, crashInfo)
                if (CrashState.nativeStarted) {
                    val entry = LogEntry().apply {
                        // A missing crash_time gives -1; a non-numeric value makes toLong throw
                        // NumberFormatException.
                        timestamp = crashInfo["crash_time"]?.toLong() ?: -1L
                        tag = crashInfo["log_id"] ?: ""
                    }
                    // The entry is saved under its timestamp string before setCrashTime and commit
                    // are called.
                    CropHprofCache.instance.run {
                        save(entry.timestamp.toString(), AppUtils3.toJsonString(entry))
                        setCrashTime(entry.timestamp)
                        commit()
                    }
                }
                if (CrashState.anrEnabled) {
                    // resultRef is read as soon as requestUpload returns. It holds leak data only
                    // if HprofUploader.upload ran during that call; otherwise the element is still
                    // unset.
                    val resultRef = Ref.ObjectRef<List<MtJavaLeakBean>>()
                    UploadDispatcher.requestUpload(HprofUploader(resultRef))
                    val json = AppUtils3.toJsonString(resultRef.element)
                    (crashInfo as MutableMap<String, String>)["hprofInfo"] = json
                    if (Logger2.isDebugEnabled()) {
                        Logger2.debug("MtCrashCollector", "hprofInfo:$json")
                    }
                    EventTracker.reportMap(eventId, crashInfo, true)
                }
            }
            else -> EventTracker.reportMap(eventId, crashInfo)
        }
    }

    /**
     * Only JAVA, NATIVE, ANR and ERROR have record classes here; any other type, including
     * JAVA_OOM and VULKAN, is logged and dropped.
     */
    fun dispatchReport(crashType: CrashTypeEnum, crashInfo: Map<String, String>) {
        val crashRecord: CrashRecord<Any, Any>? = when (crashType) {
            CrashTypeEnum.JAVA -> JavaCrashReport()
            CrashTypeEnum.NATIVE -> NativeCrashReport()
            CrashTypeEnum.ANR -> AnrCollector()
            CrashTypeEnum.ERROR -> ErrorCrashReport()
            else -> null
        }
        if (crashRecord == null) {
            Logger2.error("MtCrashCollector", "not support crashType:${crashType}, so abort")
            return
        }
        // Whatever the crashType, the record is asked about an ANR OccurTime built from
        // lastAnrUploadTime. When it returns true, the map goes to "appcia_forbid_upload" and no
        // state changes.
        if (crashRecord.checkOccurTimes(OccurTime(CrashTypeEnum.ANR, lastAnrUploadTime))) {
            Logger2.debug("MtCrashCollector", "forbid:${crashType}, now!")
            EventTracker.reportMap("appcia_forbid_upload", crashInfo)
            return
        }
        // Order matters: data and custom params are set before getExtras builds the map that flush
        // later uploads.
        crashRecord.setData(crashInfo)
        crashRecord.setExtras(customParams)
        extraInfo = crashRecord.getExtras()
        val reportType = crashRecord.getCrashType()
        lastCrashType = reportType
        val crashId = crashRecord.getUuid()
        // setProcessStateSummary exists from API 30. ERROR and ANR dispatches leave uploading
        // unset, so a later crash can still write its summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            !uploading &&
            reportType != CrashTypeEnum.ERROR &&
            reportType != CrashTypeEnum.ANR
        ) {
            // The flag is set before the id and manager check, so a qualifying dispatch with a
            // null id or manager still uses up the summary. Within this class it is only ever set
            // to true.
            uploading = true
            val manager = activityManager
            if (crashId != null &&
                manager != null &&
                (
                    reportType != CrashTypeEnum.ERROR &&
                        reportType != CrashTypeEnum.ANR
                    )
            ) {
                // Packs the UUID into 16 bytes, big-endian: the most significant long first, each
                // shift from 56 down to 0 followed by toByte keeping the low 8 bits.
                manager.setProcessStateSummary(
                    byteArrayOf(
                        (crashId.mostSignificantBits shr 56).toByte(),
                        (crashId.mostSignificantBits shr 48).toByte(),
                        (crashId.mostSignificantBits shr 40).toByte(),
                        (crashId.mostSignificantBits shr 32).toByte(),
                        (crashId.mostSignificantBits shr 24).toByte(),
                        (crashId.mostSignificantBits shr 16).toByte(),
                        (crashId.mostSignificantBits shr 8).toByte(),
                        crashId.mostSignificantBits.toByte(),
                        (crashId.leastSignificantBits shr 56).toByte(),
                        (crashId.leastSignificantBits shr 48).toByte(),
                        (crashId.leastSignificantBits shr 40).toByte(),
                        (crashId.leastSignificantBits shr 32).toByte(),
                        (crashId.leastSignificantBits shr 24).toByte(),
                        (crashId.leastSignificantBits shr 16).toByte(),
                        (crashId.leastSignificantBits shr 8).toByte(),
                        crashId.leastSignificantBits.toByte()
                    )
                )
            }
        }
    }

    override fun logInfo(key: String, value: String) {
        // The size is checked before the put, so at 100 entries even updating an existing key is
        // rejected.
        if (customParams.size >= MAX_CUSTOM_PARAMS) {
            Logger2.error("MtCrashCollector", "appendCustomParams failed, custom params max size 100")
            return
        }
        customParams[key] = value
    }

    override fun setCrashTypeEnabled(crashTypeEnum: CrashTypeEnum, isClose: Boolean) {
        Logger2.debug("MtCrashCollector", "closeReport type:${crashTypeEnum}, isClose:${isClose}")
        // The stored value is isClose, so passing true closes the type for flush.
        closedTypes[crashTypeEnum] = isClose
    }

    override fun init(context: Context) {
        // On older APIs activityManager stays null, and no process state summary is ever written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        }
    }

    companion object {
        private const val MAX_CUSTOM_PARAMS = 100

        @JvmField
        @Volatile
        var uploading = false
    }
}

/*
 * Runnable that collects facts about the runtime environment and sends them as analytics events
 * through AnalyticsFacade.trackEvent. If the host's retryOnFail flag is set, it first reports
 * process bitness and 64-bit ABI support. It then reports the app version, with a type flag filled
 * in by a FileDescriptorVisitor. On Android R and later, when host.verbose and the C_GID privacy
 * switch allow it, it reports the latest recorded process exit together with a one-shot info
 * string from a memory-mapped file. The host PermissionRetryTask supplies the flags and the
 * megabyte formatter.
 */
package analytics.event

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.system.Os
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider
import java.io.File
import kotlin.jvm.internal.Ref
import analytics.core.AnalyticsFacade
import app.misc.util.AppUtils2
import app.misc.util.JsonWrapper
import app.context.TeemoContext
import analytics.params.ParamEvent
import analytics.log.TeemoLog
import app.dispatch.ResultDispatcher
import app.emit.RangeEmitter
import app.signature.range.IntRangeConsumer
import app.signature.verify.ApkSignatureChecker
import app.signature.verify.RangeDispatcher
import app.signature.verify.ZipSignatureChecker
import app.state.SharedFlags
import app.filedescriptor.FileDescriptorVisitor
import lib.support.base.file.io.mmapGetFileString
import lib.support.base.file.io.writeStringToMappedFile
import org.json.JSONObject

class ExitInfoTask(
    val host: PermissionRetryTask,
    val context: Context,
    val teemoContext: TeemoContext
) : Runnable {
    override fun run() {
        if (host.retryOnFail) {
            var digits: String
            var supportedBits: Boolean? = null
            try {
                // If this call throws an Exception, supportedBits stays null and digits becomes
                // "0"; otherwise digits is "64" or "32".
                supportedBits = Process.is64Bit()
            } catch (t: Exception) {
            }
            digits = if (supportedBits != null) {
                if (supportedBits!!) "64" else "32"
            } else {
                "0"
            }
            // Gives "1" when the device lists any 64-bit ABI and "0" when it lists none. If
            // reading the list throws anything, the result is an empty string instead of aborting
            // the task.
            val is64Supported = try {
                if (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()) "1" else "0"
            } catch (t: Throwable) {
                ""
            }
            AnalyticsFacade.trackEvent(
                3, 1, "env_info_collect",
                ParamEvent.Param("env_digits", digits), ParamEvent.Param("is_support_64", is64Supported)
            )
        }

        val versionName = AppUtils2.getVersionName(context)
        val uid = Os.geteuid()
        // Mutable holder that starts false and is passed into FileDescriptorVisitor, so the
        // visitor can hand a result back to this method.
        val hasLibEvent = Ref.BooleanRef()
        // The instance is built and dropped before SharedFlags.payload and SharedFlags.owner are
        // read below.
        SharedFlags()
        // Whether SharedFlags.payload is null picks the range source, and whether
        // SharedFlags.owner is null picks the result dispatcher.
        val permissionFactory: IntRangeConsumer =
            if (SharedFlags.payload == null) RangeEmitter() else RangeDispatcher()
        var consumer: ResultDispatcher =
            if (SharedFlags.owner != null) ZipSignatureChecker() else ApkSignatureChecker()
        permissionFactory.runForSizes(FileDescriptorVisitor(hasLibEvent, consumer, uid))
        // The type is "0" when the visitor set hasLibEvent and "1" when it stayed false.
        val type = if (hasLibEvent.element) "0" else "1"
        AnalyticsFacade.trackEvent(
            5, 1, "env_run_version",
            ParamEvent.Param("version", versionName), ParamEvent.Param("type", type)
        )

        // getHistoricalProcessExitReasons exists only from Android R, and the host's verbose flag
        // and the C_GID privacy switch must also allow this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && host.verbose && teemoContext.isPrivacyAllowed(
                PrivacyControl.C_GID
            )
        ) {
            try {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // A pid of 0 and a maxNum of 0 ask for every recorded exit of this package. The
                // list is newest first, so index 0 is the latest exit.
                val exitReasons = activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 0)
                val first = exitReasons.getOrNull(0)

                var reasonName: String
                // With no recorded exit, run returns here: the mapped file is neither read nor
                // cleared, and no exit event is sent.
                if (first == null) {
                    TeemoLog.debug("PER", "not reasons now!")
                    return
                }

                // Extra app info is read once and then cleared
                val info = synchronized(PermissionRetryTask::class.java) {
                    // Reads at most a 4096-byte mapped region. The lock on the PermissionRetryTask
                    // class keeps the read and the clear together for any code that locks on that
                    // class.
                    val text = mmapGetFileString(File(context.filesDir, "tm_f_ex_app_i"), 4096)
                    writeStringToMappedFile(File(context.filesDir, "tm_f_ex_app_i"), "", 4096)
                    text
                }

                val json = JSONObject()
                val jsonWrapper = JsonWrapper(json)
                // The exit record gives pss and rss in kilobytes, and the host's formatMegabytes
                // turns them into strings.
                val pss = host.formatMegabytes(first.pss)
                val rss = host.formatMegabytes(first.rss)
                jsonWrapper.putInt("pid", first.pid)
                jsonWrapper.putInt("realUid", first.realUid)
                jsonWrapper.putInt("packageUid", first.packageUid)
                jsonWrapper.putInt("definingUid", first.definingUid)
                jsonWrapper.putString("process", first.processName)
                jsonWrapper.putInt("reason", first.reason)
                jsonWrapper.putInt("status", first.status)
                jsonWrapper.putInt("importance", first.importance)
                jsonWrapper.putString("pss", pss)
                jsonWrapper.putString("rss", rss)
                jsonWrapper.putString("description", first.description)
                // The info key is added only when the mapped file held text.
                if (info.isNotEmpty()) {
                    jsonWrapper.putString("info", info)
                }

                val summary = first.processStateSummary
                // Only the size of the state summary is sent. For example, a 12-byte array becomes
                // "12 bytes", and a null or zero-length array gives "empty".
                val stateSummary = if (summary != null && summary.isNotEmpty()) "${summary.size} bytes" else "empty"
                jsonWrapper.putString("state", stateSummary)

                val lastActivity = ActivityTaskProvider.lastActivity(context)
                // Maps the exit reason codes 1 to 13 to readable labels; any other code, including
                // 0, becomes UNKNOWN.
                reasonName = when (first.reason) {
                    1 -> "EXIT_SELF"
                    2 -> "SIGNALED"
                    3 -> "LOW_MEMORY"
                    4 -> "APP CRASH(EXCEPTION)"
                    5 -> "APP CRASH(NATIVE)"
                    6 -> "ANR"
                    7 -> "INITIALIZATION FAILURE"
                    8 -> "PERMISSION CHANGE"
                    9 -> "EXCESSIVE RESOURCE USAGE"
                    10 -> "USER REQUESTED"
                    11 -> "USER STOPPED"
                    12 -> "DEPENDENCY DIED"
                    13 -> "OTHER KILLS BY SYSTEM"
                    else -> "UNKNOWN"
                }
                // The same fields are sent both as separate parameters and as the JSON string
                // under exit_info. Only the JSON carries info.
                AnalyticsFacade.trackEvent(
                    5, 1, "app_exitinfo",
                    ParamEvent.Param("pid", "${first.pid}"),
                    ParamEvent.Param("realUid", "${first.realUid}"),
                    ParamEvent.Param("packageUid", "${first.packageUid}"),
                    ParamEvent.Param("definingUid", "${first.definingUid}"),
                    ParamEvent.Param("importance", "${first.importance}"),
                    ParamEvent.Param("reason", "${first.reason}"),
                    ParamEvent.Param("status", "${first.status}"),
                    ParamEvent.Param("pss", pss),
                    ParamEvent.Param("rss", rss),
                    ParamEvent.Param("description", first.description),
                    ParamEvent.Param("state", stateSummary),
                    ParamEvent.Param("process", first.processName),
                    ParamEvent.Param("last_activity", lastActivity),
                    ParamEvent.Param("exit_info", json.toString()),
                    ParamEvent.Param("reason_code_name", reasonName),
                    ParamEvent.Param("timestamp", "${first.timestamp}")
                )
            } catch (t: Exception) {
                // Any Exception in this branch is logged under the PER tag and swallowed, so it
                // does not propagate out of run.
                TeemoLog.errorFormat("PER", "", t)
            }
        }
    }
}

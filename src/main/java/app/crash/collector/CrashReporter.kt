/*
 * Formats a crash, ANR or error data map into a banner of debug log lines between two rows of plus
 * signs. recordCrash checks CrashState and then dispatches on the enum ordinal. The crash and
 * error paths only log. The ANR path sends each line through appendLine, which both logs it and
 * adds it to a StringBuilder, and then writes the built report to the file mtCiaAnrLog in the
 * app's external cache directory, replacing that file each time. Extra stacks arrive as a JSON
 * object string, and appendOtherStacks prints them.
 */
package app.crash.collector

import app.misc.util.AppUtils3
import c.v.g.e.b.logging.Logger2 as Logger
import app.crash.collect.CrashState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvozo.library.appcia.crash.bean.CrashTypeEnum
import com.renvozo.library.appcia.crash.bean.LooperMessage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 对崩溃相关信息进行拼接和记录
 *
 */
internal object CrashReporter {

    /**
     * Log tag shared by every line this object emits, including the lines routed through
     * appendOtherStacks.
     */
    private const val TAG = "MtCrashCollector"

    /**
     * Public entry point; callers pass flat string maps whose keys differ per kind, such as
     * crash_time or anr_time.
     */
    fun recordCrash(map: Map<String, String>, crashType: CrashTypeEnum) {
        // The non-null check on application here is what lets the private recorders below use !!
        // on it without a null check of their own.
        if (!CrashState.enabled || CrashState.application == null) {
            return
        }
        // 按 CrashTypeEnum 的序号分发：0~3 为崩溃，4 为 ANR，5 为错误
        when (crashType.ordinal) {
            0, 1, 2, 3 -> recordCrashInfo(map)
            4 -> recordANR(map)
            5 -> recordError(map)
        }
    }

    /**
     * A null builder logs the line without adding it to any report; each added line is prefixed
     * with a newline, so the report starts with an empty line.
     */
    fun appendLine(tag: String, log: String, builder: StringBuilder?) {
        builder?.append("\n$log")
        Logger.debug(tag, log)
    }

    /**
     * 错误
     */
    private fun recordError(dataMap: Map<String, String>) {
        val application = CrashState.application!!
        Logger.debug(TAG, "#++++++++++Record By MtCrash++++++++++#")
        Logger.debug(TAG, "# PKG NAME: ${PackageInfoUtils.getPackageName(application)}")
        Logger.debug(TAG, "# SDK VER: ${dataMap["cia_version"]}")
        Logger.debug(TAG, "# APP VER: ${PackageInfoUtils.getVersionName(application)}")
        Logger.debug(TAG, "# VARIANT ID: ${dataMap["variant_id"]}")
        Logger.debug(TAG, "# LOG ID: ${dataMap["log_id"]}")

        // A missing key passes -1 to formatTime; a value that is present but not numeric makes
        // toLong throw, and nothing here catches it.
        val errorAppStartTime = formatTime(dataMap["error_appstart_time"]?.toLong() ?: -1)
        val errorTime = formatTime(dataMap["error_time"]?.toLong() ?: -1)
        Logger.debug(TAG, "# APP START TIME: $errorAppStartTime")
        Logger.debug(TAG, "# ERROR TIME: $errorTime")
        Logger.debug(TAG, "# ERROR GROUND: ${dataMap["error_ground"]}")
        Logger.debug(TAG, "# ERROR MEMORY: ${AppUtils3.toJsonString(dataMap["error_memory"])}")
        Logger.debug(TAG, "# ERROR LAST ACTIVITY: ${dataMap["activity"]}")
        Logger.debug(TAG, "# OTHER PARAMS: ${dataMap["other_params"]}")
        Logger.debug(TAG, "# ERROR SUMMARY: \n ${dataMap["error_summary"]}")
        Logger.debug(TAG, "# ERROR STACK: \n ${dataMap["error_stack_info"]}")
        Logger.debug(TAG, "#++++++++++++++++++++++++++++++++++++++++++#")
    }

    /**
     * 崩溃
     * @param dataMap 数据暂存map
     */
    private fun recordCrashInfo(dataMap: Map<String, String>) {
        val application = CrashState.application!!
        val crashType = dataMap["crash_type"]
        Logger.debug(TAG, "#++++++++++Record By MtCrash++++++++++#")
        Logger.debug(TAG, "# PKG NAME: ${PackageInfoUtils.getPackageName(application)}")
        Logger.debug(TAG, "# SDK VER: ${dataMap["cia_version"]}")
        Logger.debug(TAG, "# APP VER: ${PackageInfoUtils.getVersionName(application)}")
        Logger.debug(TAG, "# VARIANT ID: ${dataMap["variant_id"]}")
        Logger.debug(TAG, "# LOG ID: ${dataMap["log_id"]}")

        val crashAppStartTime = formatTime(dataMap["crash_appstart_time"]?.toLong() ?: -1)
        val crashTime = formatTime(dataMap["crash_time"]?.toLong() ?: -1)
        Logger.debug(TAG, "# APP START TIME: $crashAppStartTime")
        Logger.debug(TAG, "# CRASH TIME: $crashTime")
        Logger.debug(TAG, "# CRASH GROUND: ${dataMap["crash_ground"]}")
        Logger.debug(TAG, "# CRASH TYPE: $crashType")
        Logger.debug(TAG, "# CRASH MEMORY: ${AppUtils3.toJsonString(dataMap["crash_memory"])}")
        Logger.debug(TAG, "# CRASH LAST ACTIVITY: ${dataMap["activity"]}")
        Logger.debug(TAG, "# OTHER PARAMS: ${dataMap["other_params"]}")
        Logger.debug(TAG, "# CRASH SUMMARY: \n ${dataMap["crash_summary"]}")

        // crash_type is compared with the type string of each enum constant, so only these three
        // types add a type-specific section; any other value skips straight to the stack.
        if (crashType == CrashTypeEnum.NATIVE.type) {
            Logger.debug(TAG, "# Native BuildID: \n ${dataMap["build_id"]}")
        } else if (crashType == CrashTypeEnum.JAVA_OOM.type) {
            Logger.debug(TAG, "# HProf Info: \n ${dataMap["hprofInfo"]}")
            Logger.debug(TAG, "# MemoryRecord: \n ${dataMap["memoryInfo"]}")
        } else if (crashType == CrashTypeEnum.NATIVE_OOM.type) {
            Logger.debug(TAG, "# Native Leak: \n ${AppUtils3.toJsonString(dataMap["nativeLeak"])}")
            Logger.debug(TAG, "# MemoryRecord: \n ${AppUtils3.toJsonString(dataMap["memoryInfo"])}")
        }

        Logger.debug(TAG, "# CRASH STACK: \n ${dataMap["crash_stack_info"]}")

        // Gson returns null for a missing or empty JSON string, and the elvis operator turns that
        // into an empty map so appendOtherStacks returns at once.
        val crashOtherStack = dataMap["crash_other_stack_info"]
        val otherStackMap: HashMap<String, String> =
                Gson().fromJson(crashOtherStack, object : TypeToken<HashMap<String, String>>() {}.type) ?: HashMap()
        // Passing null means the extra stacks are only logged, matching the rest of this log-only
        // path.
        appendOtherStacks(otherStackMap, null)

        Logger.debug(TAG, "#++++++++++++++++++++++++++++++++++++++++++#")
    }

    /**
     * ANR
     */
    private fun recordANR(dataMap: Map<String, String>) {
        val application = CrashState.application!!
        val builder = StringBuilder()
        appendLine(TAG, "#++++++++++Record By MtCrash++++++++++#", builder)
        appendLine(TAG, "# PKG NAME: ${PackageInfoUtils.getPackageName(application)}", builder)
        appendLine(TAG, "# SDK VER: ${dataMap["cia_version"]}", builder)
        appendLine(TAG, "# APP VER: ${PackageInfoUtils.getVersionName(application)}", builder)
        appendLine(TAG, "# VARIANT ID: ${dataMap["variant_id"]}", builder)
        appendLine(TAG, "# LOG ID: ${dataMap["log_id"]}", builder)

        val anrAppStartTime = formatTime(dataMap["anr_appstart_time"]?.toLong() ?: -1)
        val anrTime = formatTime(dataMap["anr_time"]?.toLong() ?: -1)
        appendLine(TAG, "# APP START TIME: $anrAppStartTime", builder)
        appendLine(TAG, "# ANR TIME: $anrTime", builder)
        appendLine(TAG, "# ANR GROUND: ${dataMap["anr_ground"]}", builder)
        appendLine(TAG, "# ANR MEMORY: ${dataMap["anr_memory"]}", builder)
        // The last-activity line is given a null builder, so it reaches the log but not the saved
        // ANR report.
        appendLine(TAG, "# ANR LAST ACTIVITY: ${dataMap["activity"]}", null)
        appendLine(TAG, "# OTHER PARAMS: ${dataMap["other_params"]}", builder)
        appendLine(TAG, "# ANR SUMMARY: \n ${dataMap["anr_summary"]}", builder)
        appendLine(TAG, "# ANR STACK: \n ${dataMap["anr_stack_info"]}", builder)

        val anrOtherStack = dataMap["anr_other_stack_info"]
        val otherStackMap: HashMap<String, String> =
                Gson().fromJson(anrOtherStack, object : TypeToken<HashMap<String, String>>() {}.type) ?: HashMap()
        appendOtherStacks(otherStackMap, builder)

        appendLine(TAG, "# ANR METHOD INFO: \n ${dataMap["method_info"]}", builder)
        // For example, "abc--------- tail end of log mainxyz" splits into ["abc", "xyz"], and only
        // "abc" is kept; without the marker the whole log is kept.
        val logInfo = dataMap["anr_log"]?.split("--------- tail end of log main")
        val logList = logInfo ?: arrayListOf()
        // A non-null split always yields at least one element, so the empty fallback applies only
        // when anr_log is absent.
        appendLine(TAG, "# ANR LOG: \n ${if (logList.isNotEmpty()) logList[0] else ""}", builder)

        // A null or empty value is checked before parsing so Gson is not asked to parse it;
        // otherwise the JSON is read as a list of LooperMessage.
        val looperMessages =
                if (dataMap["looper_message"].isNullOrEmpty()) emptyList<LooperMessage>()
                else Gson().fromJson<List<LooperMessage>>(dataMap["looper_message"], object : TypeToken<List<LooperMessage>>() {}.type)
        appendLine(TAG, "# Looper MSG: ${looperMessages.size}", builder)
        // Messages are added to the report through their toString, and only the count line above
        // is logged.
        for (looperMessage in looperMessages) {
            builder.append("\n$looperMessage")
        }
        // The closing banner is logged only, so the saved report ends with the last looper message
        // or the count line.
        appendLine(TAG, "#++++++++++++++++++++++++++++++++++++++++++#", null)

        //保存
        val report = builder.toString()
        val dir = CrashState.application!!.externalCacheDir
        val crashFile = File(dir, "mtCiaAnrLog")
        // The stream is opened outside the try, so an error creating the file propagates to the
        // caller of recordCrash.
        val fos = FileOutputStream(crashFile)
        try {
            fos.write(report.toByteArray(charset("UTF-8")))
            fos.flush()
            fos.close()
        } catch (throwable: Throwable) {
            // A write failure is logged as a warning and does not propagate; the finally block
            // still attempts to close the stream.
            Logger.warn("", throwable.toString())
        } finally {
            try {
                fos.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Each entry becomes one line of the form "# CRASH OTHER STACK: key" followed by a newline, a
     * space and its stack; this label is also used on the ANR path.
     */
    fun appendOtherStacks(stackMap: Map<String, String>, builder: StringBuilder?) {
        if (stackMap.isEmpty()) return
        val keys = stackMap.keys
        for (key in keys) {
            appendLine(TAG, "# CRASH OTHER STACK: ${key + "\n " + stackMap[key]}", builder)
        }
    }

}

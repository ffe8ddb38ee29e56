/*
 * Builds the upload map for a Java out-of-memory report by adding OOM-specific fields on top of
 * the base record's extras. When pre-collected OOM details are given, it also adds logs, memory
 * data, heap leak results and other context. checkOccurTimes blocks the report while an ANR
 * happened within the last minute.
 */
package app.crash.report

import android.os.Parcelable
import app.crash.bean.OccurTime
import app.crash.collect.LogBuffer
import app.crash.collector.HprofLeakParser
import app.crash.collector.buildThreadMap
import app.crash.collector.extractRootCause
import app.crash.collector.getOrEmpty
import app.crash.collector.parseOtherThreads
import app.crash.collector.splitIfContains
import app.misc.util.AppUtils3
import com.renvozo.library.appcia.crash.bean.CrashTypeEnum
import com.renvozo.library.appcia.crash.bean.MtMPJavaOOMPreInfoBean
import java.io.File
import org.json.JSONObject

class OomCrashReport(
    private var oomInfo: Parcelable?
) : CrashRecordBase() {
    override fun checkOccurTimes(vararg lastCrashTypeTimeArray: OccurTime): Boolean {
        // Example: an ANR at 1000000 ms checked at 1050000 ms gives 1060000 > 1050000, so the
        // report is blocked.
        return lastCrashTypeTimeArray.any {
            it.crashType == CrashTypeEnum.ANR &&
                it.lastOccurTime + 60000 > System.currentTimeMillis()
        }
    }

    override fun getCrashType(): CrashTypeEnum {
        return CrashTypeEnum.JAVA_OOM
    }

    override fun getExtras(): Map<String, String> {
        // The cast needs the base extras to be a HashMap; the fields below are written into that
        // same map.
        val superMap = super.getExtras() as HashMap<String, String>
        val rawOtherInfo = otherThread
        // otherThread is overwritten with element 0 of the split result, so a second getExtras
        // call works on the already reduced text.
        otherThread = getOrEmpty(rawOtherInfo.splitIfContains("\ntotal JVM threads (exclude the crashed thread):"), 0)

        val json = AppUtils3.toJsonString(buildThreadMap(getJavaStackTrace(), getThreadLabel()))
        superMap["crash_stack_info"] = json
        superMap["crash_summary"] = extractRootCause(getJavaStackTrace())
        superMap["crash_other_stack_info"] =
            AppUtils3.toJsonString(parseOtherThreads(otherThread))

        superMap["crash_type"] = CrashTypeEnum.JAVA_OOM.type

        // With a null oomInfo only the stack and type fields are added; any Parcelable other than
        // MtMPJavaOOMPreInfoBean fails the cast.
        oomInfo?.let { parcelable ->
            val crashInfo = parcelable as MtMPJavaOOMPreInfoBean
            val customLog = LogBuffer.instance.appendText(crashInfo.cacheLogInMemory)
            val crashLog =
                logcat + "\n--------- tail end of custom log\n" + customLog
            superMap["crash_log"] = crashLog
            superMap["memoryInfo"] =
                AppUtils3.toJsonString(crashInfo.memoryInfo)
            // Leaks are parsed straight from the bean's hprof path with empty content, unlike
            // HprofUploader, which passes the content from its callback.
            superMap["hprofInfo"] = AppUtils3.toJsonString(
                HprofLeakParser.parseLeaks(
                    File(crashInfo.hprofFilePath),
                    ""
                )
            )
            superMap["other_params"] = AppUtils3.toJsonString(crashInfo.customParams)
            superMap["activity"] = crashInfo.currentActivity
            superMap["memory_flag"] = crashInfo.isOpenMemoryMonitor.toString()
            // Only the three listed bean fields go through putIfNotEmpty into this object, which
            // is stored as a JSON string.
            val otherInfo = JSONObject()
            putIfNotEmpty(otherInfo, "activityHistory", crashInfo.activityHistory)
            putIfNotEmpty(otherInfo, "fdList", crashInfo.fdList)
            putIfNotEmpty(otherInfo, "threadInfo", crashInfo.threadInfo)
            superMap["other_info"] = otherInfo.toString()
        }
        return superMap
    }
}

/*
 * Runs one crash upload. It first asks the remote process for pre-crash info through invokeSafely
 * and CrashInfoCall, and for JAVA_OOM it merges that info with the crash map into
 * uploadService.oomParsedData. It then reports the data under an event name chosen by the crash
 * type ordinal. Ordinal 1 adds tombstone, cropped-hprof and leak steps, and ordinal 4 adds a
 * completion pass. uploadService carries the state shared between the steps, and its lock is
 * notified at the end.
 */
package app.crash.upload

import android.os.Bundle
import android.os.Parcelable
import c.v.g.e.b.logging.Logger2
import app.crash.bean.LogEntry
import app.crash.collect.CrashState
import app.crash.collector.CrashReporter
import app.crash.collector.EventTracker
import app.crash.collector.HprofLeakParser
import app.crash.collector.TombstoneRecorder
import app.crash.oom.CropHprofCache
import app.crash.report.AnrCollector
import app.crash.report.OomCrashReport
import app.misc.util.AppUtils3
import com.renvozo.library.appcia.crash.bean.CrashTypeEnum
import com.renvozo.library.appcia.crash.bean.MtJavaLeakBean
import com.renvozo.library.appcia.crash.bean.MtMPCommonPreBean
import com.renvozo.library.appcia.crash.upload.MtUploadService
import java.io.File

/**
 * 负责处理异常数据的收集和上传工作。
 */
class CrashUploadTask(private val uploadService: MtUploadService, private val crashInfo: Map<String, String>?) : Runnable {
    override fun run() {
        // 1、解析数据（生成上传数据）
        if (crashInfo == null || crashInfo.isEmpty()) {
            Logger2.error("MtCrashCollector", "crash map isNullOrEmpty, collect crash failed")
        } else {
            // 异常类型
            val crashType = uploadService.crashType
            val bundle = Bundle()
            bundle.putString("crashType", uploadService.crashType.type)
            val biInfo = uploadService.invokeSafely(CrashInfoCall(uploadService, bundle))
            if (biInfo != null) {
                // The parcelable classes come from the library, so the bundle needs their class
                // loader before getParcelable can unparcel them.
                biInfo.classLoader = MtMPCommonPreBean::class.java.classLoader
                val preInfo: Parcelable? = biInfo.getParcelable("bi_pi")
                val report = when (crashType) {
                    CrashTypeEnum.JAVA_OOM -> OomCrashReport(preInfo)
                    else -> null
                }
                // Only the JAVA_OOM path produces a report; other types leave oomParsedData as it
                // was.
                if (report != null) {
                    report.setData(crashInfo)
                    uploadService.oomParsedData = report.getExtras()
                    uploadService.crashType = CrashTypeEnum.JAVA_OOM
                }
            }
        }

        // 2、开始上传数据
        val params = uploadService.oomParsedData
        if (params == null) {
            Logger2.error("MtCrashCollector", "crash upload is rejected")
        } else {
            val ct = uploadService.crashType
            val logs = getLogs(ct)
            // The crash is recorded locally only when CrashState.enabled is set; reporting below
            // happens either way.
            if (CrashState.enabled) {
                CrashReporter.recordCrash(params, ct)
            }
            when (ct.ordinal) {
                1 -> {
                    EventTracker.reportMap(logs, params, true)
                    TombstoneRecorder.instance.recordTombstone(uploadService.logPath, CrashState.memoryEnabled)
                    if (CrashState.nativeStarted) {
                        val start = System.currentTimeMillis()
                        Logger2.debug("MtCrashCollector", "dumpCropHprof pre")
                        val info = LogEntry()
                        // A missing crash_time gives -1; a non-numeric one throws from toLong.
                        info.timestamp = params["crash_time"]?.toLong() ?: -1L
                        info.tag = params["log_id"] ?: ""
                        // Cached under the timestamp as text, so crash_time "42" gives key "42"
                        // with the entry's JSON as value.
                        CropHprofCache.instance.save(info.timestamp.toString(), AppUtils3.toJsonString(info))
                        val bundle = Bundle()
                        bundle.putLong("crashTime", info.timestamp)
                        Logger2.debug("MtCrashCollector", "dumpCropHprof KEY_DUMP_CROP_HPROF")
                        // Sends code 215 so the remote side dumps a cropped hprof for this crash
                        // time; the cache is flushed only after that call returns.
                        uploadService.invokeSafely(DumpCropHprofCall(uploadService, bundle))
                        Logger2.debug("MtCrashCollector", "dumpCropHprof after:${System.currentTimeMillis() - start}")
                        CropHprofCache.instance.flush()
                    }
                    if (CrashState.anrEnabled) {
                        // Code 214 returns the hprof path under bi_hf; a null reply skips leak
                        // parsing and the second report.
                        val bundle = uploadService.invokeSafely(CropHprofPathCall(uploadService))
                        if (bundle != null) {
                            // Defaults to empty, which also skips the file cleanup below.
                            val hprofPath = bundle.getString("bi_hf", "")
                            val leaks: List<MtJavaLeakBean> = HprofLeakParser.parseLeaks(File(hprofPath), "")
                            @Suppress("UNCHECKED_CAST")
                            val paramsWithHprof = uploadService.oomParsedData as MutableMap<String, String>
                            val hprofInfo = AppUtils3.toJsonString(leaks)
                            paramsWithHprof["hprofInfo"] = hprofInfo
                            if (Logger2.isDebugEnabled()) {
                                Logger2.debug("MtCrashCollector", "hprofInfo:$hprofInfo")
                            }
                            EventTracker.reportMap(logs, paramsWithHprof, true)

                            // 清理HPROF文件
                            if (hprofPath.isNullOrEmpty().not()) {
                                val hprofFile = File(hprofPath)
                                if (hprofFile.isFile && hprofFile.exists()) {
                                    // Deletes the hprof once its leaks have been parsed and
                                    // reported.
                                    hprofFile.delete()
                                }
                            }
                        }
                    }
                }
                4 -> {
                    EventTracker.reportMap(logs, params, true)
                    // 数据不完整时补全后再上报一次
                    if (!AnrCollector.hasAnrMessage(params)) {
                        AnrCollector.fillAnrMessage(params)
                        EventTracker.reportMap(logs, params, true)
                    }
                }
                else -> {
                    EventTracker.reportMap(logs, params, true)
                }
            }
        }

        // Reached whether the data was parsed, skipped or rejected, so threads waiting on the
        // service lock are released.
        notifyUpload(uploadService)
    }

    /**
     * Maps the ordinal to an event name: 0 to 3 share the crash event, 4 the ANR event, 5 custom
     * errors, and any other ordinal gives an empty name.
     */
    private fun getLogs(ct: CrashTypeEnum): String {
        // 按枚举序号选择上报事件名
        return when (ct.ordinal) {
            0, 1, 2, 3 -> "appcia_crash_info"
            4 -> "appcia_anr_info"
            5 -> "appcia_custom_errors"
            else -> ""
        }
    }

    private fun notifyUpload(service: MtUploadService) {
        // 通知上传完毕
        try {
            synchronized(service.lock) {
                // notifyAll must run while holding the same monitor, or it throws
                // IllegalMonitorStateException.
                service.lock.notifyAll()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Holds one error report: a raw key/value map stored by setData, a caller-supplied extras map from
 * setExtras, and a random id fixed when the object is created. getExtras copies chosen entries of
 * the raw map into the public fields. It then builds a new flat string map of upload fields from
 * them, adding the extras as JSON and the current activity name. setData must run before
 * getExtras, or the result is an empty map.
 */
package app.crash.report;

import app.crash.bean.OccurTime;
import app.crash.callback.CrashRecord;
import app.crash.collect.ActivityRecorder;
import app.crash.collector.CrashUtilsKt;

import app.misc.util.AppUtils3;

import com.renvozo.library.appcia.crash.bean.CrashTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * App Error crash info
 *
 */
public final class ErrorCrashReport implements CrashRecord {

    /**
     * Filled only by getExtras from the map in data, so they stay null until it runs and are
     * overwritten on every call.
     */
    public String foreground,
            startTime,
            crashTime,
            javaStackTrace,
            logcat,
            memoryInfo,
            threadName,
            threadId,
            errorSource;
    public Map<String, String> data;
    /**
     * Serialized into "other_params"; setExtras replaces the whole map, so a null argument is
     * stored as-is.
     */
    public Map<String, String> otherParams = new HashMap(1);

    /**
     * uuid of this crash
     */
    public final UUID uuidLogId = UUID.randomUUID();

    @Override
    public CrashTypeEnum getCrashType() {
        return CrashTypeEnum.ERROR;
    }

    @Override
    public Map<String, String> getExtras() {
        Map<String, String> originMap = data;
        // Without setData the result is empty and the public fields keep whatever values they had
        // before.
        if (originMap == null) {
            return new HashMap<>(0);
        }
        foreground = CrashUtilsKt.getMapValue("foreground", originMap);
        startTime = CrashUtilsKt.getMapValue("Start time", originMap);
        crashTime = CrashUtilsKt.getMapValue("Crash time", originMap);
        javaStackTrace = CrashUtilsKt.getMapValue("java stacktrace", originMap);
        logcat = CrashUtilsKt.getMapValue("logcat", originMap);
        memoryInfo = CrashUtilsKt.getMapValue("memory info", originMap);
        threadName = CrashUtilsKt.getMapValue("tname", originMap);
        threadId = CrashUtilsKt.getMapValue("tid", originMap);
        String tmpErrorSource = originMap.get("keyErrorSource");

        // Unlike the other keys, this one is read straight from the map; when it is absent, "0" is
        // reported.
        errorSource = tmpErrorSource == null ? "0" : tmpErrorSource;

        Map<String, String> result = new HashMap<>(16);
        result.put("error_ground", CrashUtilsKt.foregroundLabel(foreground));
        result.put("error_appstart_time", CrashUtilsKt.parseDateToMillis(startTime));
        // A fixed string, not taken from the crash data.
        result.put("cia_version", "4.1.0");
        // The logcat text with the CrashUtilsKt custom log tail appended after it.
        result.put("error_log", logcat + CrashUtilsKt.getCustomLogTail());
        result.put("variant_id", CrashUtilsKt.getVariantId());
        result.put("error_time", CrashUtilsKt.parseDateToMillis(crashTime));
        result.put("error_memory", AppUtils3.toJsonString(CrashUtilsKt.getMemoryInfo(memoryInfo)));
        result.put("other_params", AppUtils3.toJsonString(otherParams));
        result.put("error_summary", CrashUtilsKt.extractRootCause(javaStackTrace));
        // The stack map is keyed by a thread label; for example, threadName "main" and threadId
        // "1" give "main(1)".
        result.put(
                "error_stack_info",
                AppUtils3.toJsonString(CrashUtilsKt.buildThreadMap(
                        javaStackTrace,
                        threadName + '(' + threadId + ')'
                ))
        );
        result.put("error_source", errorSource);
        result.put("log_id", uuidLogId.toString());
        // Asked for when getExtras runs, not stored at crash time.
        result.put("activity", ActivityRecorder.instance.currentActivityName());
        return result;
    }

    @Override
    public void setData(Object data) {
        // Unchecked cast: a non-Map argument throws ClassCastException, and null makes getExtras
        // return an empty map.
        this.data = (Map) data;
    }

    @Override
    public boolean checkOccurTimes(OccurTime... occurTimes) {
        AppUtils3.checkLastCrashTypeTime(this, occurTimes);
        // Returns false whatever AppUtils3 does with this record and the times.
        return false;
    }

    @Override
    public void setExtras(Map extras) {
        this.otherParams = extras;
    }

    @Override
    public UUID getUuid() {
        return uuidLogId;
    }
}

/*
 * Abstract base for crash records. setData stores the parsed map, and getExtras copies named
 * entries from it into public fields and builds a flat map for upload. getExtras fills crashType,
 * javaStackTrace and otherThread, so their getters throw NullPointerException until it has run, or
 * until the setters supply values. setExtras replaces mOtherParams, which getExtras serializes as
 * other_params. logUuid is fixed per instance, so repeated getExtras calls report the same log_id.
 */
package app.crash.report;

import app.crash.bean.OccurTime;
import app.crash.callback.CrashRecord;
import app.crash.collect.ActivityRecorder;
import app.crash.collector.CrashUtilsKt;
import app.misc.util.AppUtils3;
import c.v.g.e.b.util.MemoryUtils;
import app.outline.StringFormatter;

import com.ralrovia.memory.collector.LWMemoryInfo;
import com.renvozo.library.appcia.crash.bean.CrashTypeEnum;
import com.renvozo.library.appcia.crash.bean.MtMemoryRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CrashRecordBase implements CrashRecord {

    public CrashRecordBase() {
        // Starts as an empty map, so other_params serializes even when setExtras is never called.
        this.mOtherParams = new HashMap(1);
        this.logUuid = UUID.randomUUID();
    }

    @Override
    public Map<String, String> getExtras() {
        // Without parsed data, returns a new empty map and leaves every field untouched.
        if (parseMap == null) {
            return new HashMap(0);
        }
        Map<String, String> map = parseMap;
        //native层解析标签
        this.crashType = CrashTypeEnum.fromType(CrashUtilsKt.getMapValue("Crash type", map));
        this.foreground = CrashUtilsKt.getMapValue("foreground", map);
        this.startTime = CrashUtilsKt.getMapValue("Start time", map);
        this.crashTime = CrashUtilsKt.getMapValue("Crash time", map);
        this.javaStackTrace = CrashUtilsKt.getMapValue("java stacktrace", map);
        this.otherThread = CrashUtilsKt.getMapValue("other threads", map);
        this.logcat = CrashUtilsKt.getMapValue("logcat", map);
        this.memoryInfo = CrashUtilsKt.getMapValue("memory info", map);
        this.threadName = CrashUtilsKt.getMapValue("tname", map);
        this.threadId = CrashUtilsKt.getMapValue("tid", map);
        this.parseTag = CrashUtilsKt.getMapValue("backtrace", map);
        this.errorCode = CrashUtilsKt.getMapValue("code", map);
        this.errorAddress = CrashUtilsKt.getMapValue("fault addr", map);
        this.signal = CrashUtilsKt.getMapValue("signal", map);
        this.buildId = CrashUtilsKt.getMapValue("build id", map);
        this.fdList = CrashUtilsKt.getMapValue("open files", map);


        // post item
        Map<String, String> data = new HashMap<>(32);

        // getCrashType2 throws NullPointerException here if fromType produced null for the "Crash
        // type" value.
        data.put("crash_type", this.getCrashType2().getType());
        data.put("crash_ground", CrashUtilsKt.foregroundLabel(this.foreground));
        data.put("crash_appstart_time", CrashUtilsKt.parseDateToMillis(this.startTime));
        data.put("cia_version", "4.1.0");
        // Plain string concatenation, so a null logcat appears as the text "null" ahead of the two
        // tails.
        data.put("crash_log", this.logcat + CrashUtilsKt.getCustomLogTail() + CrashUtilsKt.getFdListTail(this.fdList));
        data.put("variant_id", CrashUtilsKt.getVariantId());
        data.put("crash_time", CrashUtilsKt.parseDateToMillis(this.crashTime));
        data.put("crash_memory", AppUtils3.toJsonString(CrashUtilsKt.getMemoryInfo(this.memoryInfo)));
        data.put("other_params", AppUtils3.toJsonString(mOtherParams));
        data.put("activity", ActivityRecorder.instance.currentActivityName());
        data.put("log_id", this.logUuid.toString());
        return data;
    }

    @Override
    public void setData(Object data) {
        // Unchecked cast: a non-Map argument fails here with ClassCastException, and null makes
        // getExtras return an empty map.
        parseMap = (Map) data;
    }

    @Override
    public boolean checkOccurTimes(OccurTime... occurTimes) {
        // The check runs for its side effects, and this method returns false whatever it finds.
        AppUtils3.checkLastCrashTypeTime(this, occurTimes);
        return false;
    }

    @Override
    public CrashTypeEnum getCrashType() {
        return this.getCrashType2();
    }

    @Override
    public void setExtras(Map otherParams) {
        this.mOtherParams = otherParams;
    }

    @Override
    public UUID getUuid() {
        return this.logUuid;
    }

    public final CrashTypeEnum getCrashType2() {
        CrashTypeEnum crashTypeEnum = this.crashType;
        if (crashTypeEnum == null) {
            // Throwing null raises NullPointerException, so callers must run getExtras or
            // setCrashType first.
            throw null;
        }
        return crashTypeEnum;
    }

    public final String getThreadLabel() {
        StringBuilder b = new StringBuilder();
        b.append(this.threadName);
        b.append('(');
        // Builds the thread name and "(", then hands the id and ')' to the formatter to finish the
        // label.
        return StringFormatter.appendAndBuild(b, this.threadId, ')');
    }

    public final String getJavaStackTrace() {
        String stacktrace = this.javaStackTrace;
        // Same guard as getCrashType2: null until getExtras has read "java stacktrace".
        if (stacktrace == null) throw null;
        return stacktrace;
    }

    /**
     * Reads live process memory at call time, not the parsed "memory info" text stored by
     * getExtras.
     */
    public final MtMemoryRecord createMemoryRecord() {
        MtMemoryRecord record = new MtMemoryRecord();
        MemoryUtils memoryUtils = MemoryUtils.INSTANCE;
        LWMemoryInfo lwMemoryInfo = memoryUtils.getMemoryInfo();
        record.setJava_heap(memoryUtils.getUsedHeapMemory());
        record.setDalvik_pss(lwMemoryInfo.getDalvikPss());
        record.setGraphics(lwMemoryInfo.getGraphics());
        record.setCode_size(lwMemoryInfo.getCodeSize());
        record.setNative_pss(lwMemoryInfo.getNativePss());
        record.setTotal_pss(lwMemoryInfo.getTotalPss());
        record.setVm_size(memoryUtils.getVmMemory());
        // The ratio is computed from the heap value set above, so this must follow setJava_heap.
        record.setJava_heap_rate(memoryUtils.getHeapUsageRatio(record.getJava_heap()));
        return record;
    }

    public final String getOtherThread() {
        String thread = this.otherThread;
        if (thread == null) {
            // Null until getExtras or setOtherThread supplies a value.
            throw null;
        }
        return thread;
    }

    public final void setCrashType(CrashTypeEnum crashTypeEnum) {
        this.crashType = crashTypeEnum;
    }

    public final void setOtherThread(String thread) {
        this.otherThread = thread;
    }

    public final void putIfNotEmpty(JSONObject json, String key, String value) {
        try {
            // Null or empty values are skipped, so the JSON never holds empty strings for these
            // keys.
            if (value != null && value.length() != 0) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            // Passes the JSONException on unchanged instead of wrapping it.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original checked exception propagates.
        // The RuntimeException return type lets callers write "throw" for flow analysis.
        throw (T) thrown;
    }

    public CrashTypeEnum crashType;
    public String foreground;
    public String startTime;
    public String crashTime;
    public String javaStackTrace;
    public String otherThread;
    public String logcat;
    public String memoryInfo;
    public String threadName;
    public String threadId;
    public String parseTag;
    public String errorCode;
    public String errorAddress;
    public String signal;
    public String buildId;
    public String fdList;
    public Map<String,String> parseMap;
    public Map<String,String> mOtherParams;
    /**
     * Final and set once in the constructor, which keeps log_id stable for this record.
     */
    public final UUID logUuid;
}

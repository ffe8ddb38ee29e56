/*
 * Builds the upload map for a native crash on top of CrashRecordBase.getExtras. It adds the build
 * id, the crashed thread's native backtrace with its Java stack, a signal summary, per-thread
 * backtraces of the other threads parsed from raw text, and an other_info JSON. The record is
 * typed NATIVE_OOM from the current device memory and process PSS, not from the crash text.
 * Otherwise the type is left as it was and memory maps are added. getExtras also writes back a
 * trimmed otherThread through setOtherThread.
 */
package app.crash.report;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import app.crash.collect.ActivityRecorder;
import app.crash.collect.CrashState;
import app.crash.collector.CrashUtilsKt;
import app.crash.collector.ProcDumpKt;

import app.misc.util.AppUtils3;

import com.renvozo.library.appcia.crash.bean.CrashTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * App native crash info
 *
 */
public final class NativeCrashReport extends CrashRecordBase {

    @Override
    public Map<String, String> getExtras() {
        Map<String, String> result = (HashMap<String, String>) super.getExtras();
        result.put("build_id", buildId);

        // Keeps only the text before the "total threads" footer and stores it back, so
        // getOtherThread below and later callers see the trimmed text.
        setOtherThread(
                CrashUtilsKt.getOrEmpty(
                        CrashUtilsKt.splitIfContains(
                                getOtherThread(),
                                "\ntotal threads (exclude the crashed thread)"
                        ),
                        0
                )
        );

        // crashed thread: native backtrace followed by the java stack, keyed by thread label
        String javaStackTrace = getJavaStackTrace();
        String threadLabel = getThreadLabel();
        Map<String, String> crashThreadMap = new HashMap<>(2);
        // With an empty label nothing is added, and crash_stack_info becomes an empty JSON map.
        if (threadLabel.length() > 0) {
            // The value is parseTag, then a header line, then the Java stack of the crashed
            // thread.
            crashThreadMap.put(threadLabel, parseTag + "\njava stacktrace:\n" + javaStackTrace);
        }
        result.put(
                "crash_stack_info",
                AppUtils3.toJsonString(crashThreadMap)
        );
        // For example, signal 11, code 1 and address 0x0 give "signal 11,code 1,fault addr 0x0".
        result.put(
                "crash_summary",
                "signal " + signal + "," + "code " + errorCode + "," + "fault addr " + errorAddress
        );

        String otherStack = getOtherThread();
        // Thread blocks are separated by this dashed line; empty pieces are skipped in the loop.
        List<String> threads = CrashUtilsKt.splitIfContains(otherStack,
                "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n"
        );
        Map<String, String> stringStringTreeMap = new HashMap<>(10);
        for (String threadStack : threads) {
            if (threadStack.isEmpty()) {
                continue;
            }
            // Takes the text after "backtrace:\n" (piece 1) and cuts it at "stack:" (piece 0), so
            // only the backtrace lines remain.
            String nameAndContent = CrashUtilsKt.getOrEmpty(
                    CrashUtilsKt.splitIfContains(
                            threadStack,
                            "backtrace:\n"
                    ),
                    1
            );
            String content = CrashUtilsKt.getOrEmpty(
                    CrashUtilsKt.splitIfContains(
                            nameAndContent,
                            "stack:"
                    ),
                    0
            );
            // HashMap keyed by parsed thread name, so a later thread with the same name replaces
            // the earlier entry.
            stringStringTreeMap.put(
                    CrashUtilsKt.parseThreadName(threadStack),
                    content
            );
        }
        result.put("crash_other_stack_info", AppUtils3.toJsonString(stringStringTreeMap));

        JSONObject otherInfo = new JSONObject();
        putIfNotEmpty(otherInfo, "activityHistory", ActivityRecorder.instance.dumpHistory());
        putIfNotEmpty(otherInfo, "fdList", ProcDumpKt.dumpOpenFds());
        putIfNotEmpty(otherInfo, "threadInfo", ProcDumpKt.dumpThreads());

        // NATIVE_OOM needs all three: an application context, an ActivityManager, and non-null
        // memory info; any gap leaves it false.
        boolean isOomV183 = false;
        Context context = CrashState.application;
        if (null != context) {
            Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager manager;
            if (systemService instanceof ActivityManager) {
                manager = (ActivityManager) systemService;
            } else {
                manager = null;
            }
            ActivityManager.MemoryInfo memInfo = null;
            if (manager != null) {
                memInfo = AppUtils3.getMemoryInfo(manager);
            }
            if (null != memInfo) {
                // Debug.getPss reports KiB, so multiplying by 1024 gives bytes.
                long pss = Debug.getPss() * 1024L;
                // For example, with a threshold of 200 MB, available memory of at most 300 MB
                // together with a PSS above 1073741824 bytes (1 GiB) marks the crash as OOM.
                if (memInfo.availMem <= memInfo.threshold * 1.5 && pss > 1024 * 1024 * 1024) {
                    isOomV183 = true;
                }
            }
        }

        if (isOomV183) {
            setCrashType(CrashTypeEnum.NATIVE_OOM);
            result.put(
                    "memoryInfo",
                    AppUtils3.toJsonString(createMemoryRecord())
            );
        } else {
            // The non-OOM path does not call setCrashType, so the type set earlier stays.
            putIfNotEmpty(otherInfo, "maps", ProcDumpKt.dumpMaps());
        }

        result.put("other_info", otherInfo.toString());
        // Read after the classification so an OOM result is reflected.
        result.put("crash_type", getCrashType2().getType());
        return result;
    }
}

/*
 * Builds the upload map for a Java crash on top of CrashRecordBase.getExtras. It adds the crashed
 * thread's stack keyed by its label, a root-cause summary, the other threads, and an other_info
 * JSON of activity history and process dumps. The summary text decides whether the record becomes
 * JAVA_OOM, with a memory record and monitor flag, or JAVA, with memory maps. crash_type is
 * written only after that choice. checkOccurTimes reports whether an ANR happened within the last
 * minute.
 */
package app.crash.report;

import c.v.g.e.b.services.Availability;
import c.v.g.e.b.services.ServiceRegistry;
import app.crash.bean.OccurTime;
import app.crash.collect.ActivityRecorder;
import app.crash.collector.CrashUtilsKt;
import app.crash.collector.ProcDumpKt;

import app.misc.util.AppUtils3;

import com.renvozo.library.appcia.crash.bean.CrashTypeEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App Java crash info
 *
 */
public final class JavaCrashReport extends CrashRecordBase {

    @Override
    public boolean checkOccurTimes(OccurTime... lastCrashTypeTimeArray) {
        // Only ANR entries count; for example, an ANR 30000 ms ago gives lastOccurTime + 60000 >
        // now, so true, while one 90 s ago does not. An empty array gives false.
        for (OccurTime lastCrashTypeTime : lastCrashTypeTimeArray) {
            if (lastCrashTypeTime.crashType == CrashTypeEnum.ANR &&
                    lastCrashTypeTime.lastOccurTime + 60 * 1000 > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, String> getExtras() {
        try {
            // The cast requires the superclass to return a HashMap, or a ClassCastException is
            // thrown.
            Map<String, String> result = (HashMap<String, String>) super.getExtras();
            JSONObject javaStackJson = new JSONObject();
            // A single-entry object mapping the thread label to the full Java stack trace.
            javaStackJson.put(getThreadLabel(), getJavaStackTrace());
            result.put(
                    "crash_stack_info",
                    javaStackJson.toString()
            );
            String summary = CrashUtilsKt.extractRootCause(getJavaStackTrace());
            result.put(
                    "crash_summary",
                    summary
            );
            result.put(
                    "crash_other_stack_info",
                    AppUtils3.toJsonString(CrashUtilsKt.parseOtherThreads(getOtherThread()))
            );
            JSONObject otherInfo = new JSONObject();
            putIfNotEmpty(otherInfo, "activityHistory",
                    ActivityRecorder.instance.dumpHistory());
            putIfNotEmpty(otherInfo, "fdList", ProcDumpKt.dumpOpenFds());
            putIfNotEmpty(otherInfo, "threadInfo", ProcDumpKt.dumpThreads());

            // A match on any of these names anywhere in the summary counts, so stack overflows and
            // cursor window failures are also typed as JAVA_OOM.
            boolean isOomV183 = summary.contains("OutOfMemoryError") ||
                    summary.contains("OutOfDirectMemoryError") ||
                    summary.contains("CursorWindowAllocationException") ||
                    summary.contains("StackOverflowError");
            if (isOomV183) {
                setCrashType(CrashTypeEnum.JAVA_OOM);
                result.put("memoryInfo",
                        AppUtils3.toJsonString(createMemoryRecord())
                );
                // memory_flag is "1" only when a MEMORY_MONITOR_SERVICE is registered and reports
                // itself available, and "0" when it is missing or unavailable.
                Availability monitor = (Availability) ServiceRegistry.getService(
                        "MEMORY_MONITOR_SERVICE");
                result.put("memory_flag",
                        String.valueOf(monitor != null && monitor.isAvailable() ? 1 : 0)
                );
            } else {
                setCrashType(CrashTypeEnum.JAVA);
                // Memory maps are dumped only on the non-OOM path.
                putIfNotEmpty(otherInfo, "maps", ProcDumpKt.dumpMaps());
            }
            result.put("other_info", otherInfo.toString());
            // Read after setCrashType so the value reflects the type chosen above.
            result.put("crash_type", getCrashType2().getType());
            return result;
        } catch (JSONException e) {
            // Rethrown unchecked so getExtras keeps its signature without a throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping or declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception passes through unchanged; the
        // RuntimeException return type only lets the caller write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

/*
 * Holds the tracer's process-wide settings as mutable public static fields, each starting from the
 * default assigned here. The update method merges a new batch of values into these fields: each
 * non-null argument overwrites its field, and the whitelist argument is added to the existing set
 * rather than replacing it. Once AppState reports initialization, each update ends by logging a
 * subset of the resulting values.
 */
package trace.config;

import app.misc.util.AppUtils3;
import c.v.g.e.b.logging.Logger2;
import c.v.g.e.b.util.AppState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TraceConfig {
    public static boolean debugMode = false;
    public static int stackDepth = 5;
    public static int sampleRate = 100;
    public static int threshold = 5;
    public static int threadCount = 2;
    public static int maxStackLength = 8;
    public static int uploadLimit = 20;
    public static boolean enabled = true;
    public static long timeoutNanos = -1;
    /**
     * Evaluates to 300000.
     */
    public static int maxSamples = 1000 * 60 * 5;
    public static int maxDepth = 5;
    /**
     * Anonymous HashSet subclass with initial capacity 8 whose instance initializer seeds "main";
     * because it is a set, a name passed several times through update is stored once.
     */
    public static Set<String> threadWhiteList = new HashSet<String>(8) {{
        add("main");
    }};
    public static boolean uploadAllThread = true;
    public static boolean samplingSwitch = false;
    public static boolean traceSwitch = true;
    public static boolean threadStackSwitch = false;
    public static boolean dumpSwitch = false;

    /**
     * Parameters are boxed so that null can mean "no change". Only two arguments have names that
     * differ from their fields: defaultTracerMaxDepth feeds maxDepth and trace_switch feeds
     * traceSwitch.
     */
    public static void update(Integer stackDepth,
                       Integer sampleRate,
                       Integer threshold,
                       Integer threadCount,
                       Integer maxStackLength,
                       Integer uploadLimit,
                       Boolean enabled,
                       Long timeoutNanos,
                       Integer maxSamples,
                       Integer defaultTracerMaxDepth,
                       List<String> threadWhiteList,
                       Boolean uploadAllThread,
                       Boolean trace_switch,
                       Boolean samplingSwitch,
                       Boolean threadStackSwitch,
                       Boolean dumpSwitch,
                       Boolean debugMode
    ) {
        // 传入null的参数保持原值
        if (stackDepth != null) {
            // Parameters shadow the static fields of the same name, so the class prefix is what
            // makes these assignments reach the fields instead of reassigning the parameter.
            TraceConfig.stackDepth = stackDepth;
        }
        if (sampleRate != null) {
            TraceConfig.sampleRate = sampleRate;
        }
        if (threshold != null) {
            TraceConfig.threshold = threshold;
        }
        if (threadCount != null) {
            TraceConfig.threadCount = threadCount;
        }
        if (maxStackLength != null) {
            TraceConfig.maxStackLength = maxStackLength;
        }
        if (uploadLimit != null) {
            TraceConfig.uploadLimit = uploadLimit;
        }
        if (enabled != null) {
            TraceConfig.enabled = enabled;
        }
        if (timeoutNanos != null) {
            TraceConfig.timeoutNanos = timeoutNanos;
        }
        if (maxSamples != null) {
            TraceConfig.maxSamples = maxSamples;
        }
        if (defaultTracerMaxDepth != null) {
            TraceConfig.maxDepth = defaultTracerMaxDepth;
        }
        if (threadWhiteList != null) {
            // Only adds names, and nothing in update removes one, so the set keeps "main" and
            // every name ever passed.
            TraceConfig.threadWhiteList.addAll(threadWhiteList);
        }
        if (uploadAllThread != null) {
            TraceConfig.uploadAllThread = uploadAllThread;
        }
        if (trace_switch != null) {
            TraceConfig.traceSwitch = trace_switch;
        }
        if (samplingSwitch != null) {
            TraceConfig.samplingSwitch = samplingSwitch;
        }
        if (threadStackSwitch != null) {
            TraceConfig.threadStackSwitch = threadStackSwitch;
        }
        if (dumpSwitch != null) {
            TraceConfig.dumpSwitch = dumpSwitch;
        }
        if (debugMode != null) {
            TraceConfig.debugMode = debugMode;
        }
        // Logging is skipped until AppState.initialized is true. Only the sampling switch, the
        // upload-all flag, the whitelist (as a JSON array via AppUtils3), the sample rate, the
        // threshold and the thread-stack switch are reported.
        if (AppState.initialized) {
            Logger2.debug("TraceConfig",
                    "slow_method_thread_sampling_sw: %b,slow_method_upload_all_thread: %b, slow_method_thread_whiteList: %s,slow_method_sample_rate: %d, slow_method_threshold: %d, slow_method_thread_stack_sw: %b",
                    TraceConfig.samplingSwitch, TraceConfig.uploadAllThread, AppUtils3.toJsonString(TraceConfig.threadWhiteList.toArray()),
                    TraceConfig.sampleRate, TraceConfig.threshold, TraceConfig.threadStackSwitch);
        }
    }
}

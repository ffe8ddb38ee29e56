/*
 * Holds app launch tracking settings. Config starts from literal defaults and then copies several
 * values from TraceConfig's static fields in its constructor, so later changes to TraceConfig do
 * not reach an existing Config. The recorder and launchListener are shared static fields, and each
 * Config defaults its recorder to the static one.
 */
package app.launch;

import android.app.Application;

import app.launch.listener.LaunchListener;

import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;
import common.vendor.apm.report.CiaReportManager;

import trace.config.TraceConfig;

import java.util.ArrayList;

public final class AppLaunch {
    public static final AppLaunch INSTANCE = null;
    /**
     * Read once when AppLaunch is initialized, so it keeps whatever the report manager's
     * launchRecorder held at that moment.
     */
    public static final AppLaunchRecorderImpl recorder = CiaReportManager.launchRecorder;
    public static LaunchListener launchListener;

    public static final class Config {
        public final Application application;
        public int maxRecords = 100;
        public boolean enabled = true;

        public int logLevel = 6;
        public AppLaunchRecorderImpl recorder = AppLaunch.recorder;
        public boolean verbose;
        public boolean debugMode;
        public String channel;
        public boolean useSampling;
        public Boolean filterEnabled;
        public Integer startupThreshold;
        public Integer warmThreshold;
        public Integer coldThreshold;
        public Integer idleThreshold;
        public Integer frameThreshold;
        public long stableWindow;
        public Integer maxDelay;
        public boolean trackActivities = true;
        public boolean trackFragments = true;
        public boolean trackServices = true;
        public long idleTimeout = 5;
        public boolean debugEnabled;
        public Boolean reportOnFailure;
        public Integer priority;
        /**
         * 1048576 bytes is 1 MiB.
         */
        public long maxCacheBytes = 1048576;
        public int retryCount = 2;
        /**
         * Starts empty, and each Config gets its own list.
         */
        public ArrayList<String> ignoredPages = new ArrayList<>();
        public boolean trackColdStart = true;
        public boolean trackWarmStart = true;
        public boolean trackHotStart = true;
        public int batchSize = 100;
        public int flushInterval = 500;
        public int successCode = 201;
        public int errorCode = -100;
        public int timeoutMs = 300;
        public int maxAttempts = 3;
        public boolean uploadEnabled = true;
        public boolean reportEnabled;

        /**
         * The values assigned here replace the field initializers' defaults for those fields, and
         * debugEnabled and uploadEnabled are set to true whatever TraceConfig holds.
         */
        public Config(Application application) {
            this.application = application;
            this.startupThreshold = TraceConfig.sampleRate;
            this.warmThreshold = TraceConfig.stackDepth;
            this.coldThreshold = TraceConfig.maxSamples;
            this.idleThreshold = TraceConfig.threshold;
            this.frameThreshold = TraceConfig.maxStackLength;
            this.stableWindow = TraceConfig.timeoutNanos;
            this.maxDelay = TraceConfig.maxDepth;
            this.filterEnabled = TraceConfig.uploadAllThread;
            this.useSampling = TraceConfig.enabled;
            this.reportOnFailure = TraceConfig.samplingSwitch;
            this.priority = TraceConfig.threadCount;
            this.verbose = TraceConfig.threadStackSwitch;
            this.debugEnabled = true;
            this.uploadEnabled = true;
        }
    }
}

package app.crash.monitor;

/**
 * The Java crash handler's settings: whether the crash goes on to the previous handler, how much
 * logcat, which files and threads a tombstone holds, and who is told.
 */
public final class CrashDumper {
    public static final CrashDumper instance = new CrashDumper();

    private CrashDumper() {
    }

    public void init(int pid, String processName, String appId, String appVersion, String logDir, boolean rethrow,
                     int logcatSystemLines, int logcatEventsLines, int logcatMainLines, boolean dumpFds,
                     boolean dumpNetworkInfo, boolean dumpAllThreads, int dumpAllThreadsCountMax,
                     String[] dumpAllThreadsWhiteList, CrashListener callback) {
        CrashMonitor.instance.parameters.setAppVersion(appVersion)
                .setLogDir(logDir)
                .enableJavaCrashHandler()
                .setJavaRethrow(rethrow)
                .setJavaLogcatSystemLines(logcatSystemLines)
                .setJavaLogcatEventsLines(logcatEventsLines)
                .setJavaLogcatMainLines(logcatMainLines)
                .setJavaDumpFds(dumpFds)
                .setJavaDumpNetworkInfo(dumpNetworkInfo)
                .setJavaDumpAllThreads(dumpAllThreads)
                .setJavaDumpAllThreadsCountMax(dumpAllThreadsCountMax)
                .setJavaDumpAllThreadsWhiteList(dumpAllThreadsWhiteList)
                .setJavaCallback(callback);
    }
}

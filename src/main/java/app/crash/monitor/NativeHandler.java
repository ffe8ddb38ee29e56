package app.crash.monitor;

import android.content.Context;

import xcrash.ILibLoader;

/**
 * The native crash and ANR handlers' settings (they run in xCrash's native library, which the
 * process loads when CrashMonitor starts; where it can't be loaded only the Java handler runs).
 */
public final class NativeHandler {
    public static final NativeHandler j = new NativeHandler();

    private NativeHandler() {
    }

    public void a(Context context, ILibLoader libLoader, String appId, String appVersion, String logDir,
                  boolean enableNative, boolean nativeRethrow, int nativeLogcatSystemLines,
                  int nativeLogcatEventsLines, int nativeLogcatMainLines, boolean nativeDumpElfHash,
                  boolean nativeDumpMap, boolean nativeDumpFds, boolean nativeDumpNetwork,
                  boolean nativeDumpAllThreads, int nativeDumpAllThreadsCountMax,
                  String[] nativeDumpAllThreadsWhiteList, CrashListener nativeCallback, boolean enableAnr,
                  boolean anrRethrow, boolean anrCheckProcessState, int anrLogcatSystemLines,
                  int anrLogcatEventsLines, int anrLogcatMainLines, boolean anrDumpFds, boolean anrDumpNetwork,
                  CrashListener anrCallback, Object reserved) {
        CrashMonitor monitor = CrashMonitor.instance;
        monitor.context = context;
        monitor.parameters.setLibLoader(libLoader)
                .setNativeRethrow(nativeRethrow)
                .setNativeLogcatSystemLines(nativeLogcatSystemLines)
                .setNativeLogcatEventsLines(nativeLogcatEventsLines)
                .setNativeLogcatMainLines(nativeLogcatMainLines)
                .setNativeDumpElfHash(nativeDumpElfHash)
                .setNativeDumpMap(nativeDumpMap)
                .setNativeDumpFds(nativeDumpFds)
                .setNativeDumpNetwork(nativeDumpNetwork)
                .setNativeDumpAllThreads(nativeDumpAllThreads)
                .setNativeDumpAllThreadsCountMax(nativeDumpAllThreadsCountMax)
                .setNativeDumpAllThreadsWhiteList(nativeDumpAllThreadsWhiteList)
                .setNativeCallback(nativeCallback)
                .setAnrRethrow(anrRethrow)
                .setAnrCheckProcessState(anrCheckProcessState)
                .setAnrLogcatSystemLines(anrLogcatSystemLines)
                .setAnrLogcatEventsLines(anrLogcatEventsLines)
                .setAnrLogcatMainLines(anrLogcatMainLines)
                .setAnrDumpFds(anrDumpFds)
                .setAnrDumpNetwork(anrDumpNetwork)
                .setAnrCallback(anrCallback);
        if (enableNative) {
            monitor.parameters.enableNativeCrashHandler();
        } else {
            monitor.parameters.disableNativeCrashHandler();
        }
        if (enableAnr) {
            monitor.parameters.enableAnrCrashHandler();
        } else {
            monitor.parameters.disableAnrCrashHandler();
        }
    }
}

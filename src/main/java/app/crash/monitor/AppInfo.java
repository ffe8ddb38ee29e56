package app.crash.monitor;

/**
 * What CrashInitializer found out about the app once per process: package, version, native
 * library folder and the tombstone folder.
 */
public final class AppInfo {
    public static boolean initialized;
    public static String packageName;
    public static String versionName;
    public static String nativeLibraryDir;
    public static String tombstoneDir;

    private AppInfo() {
    }
}

package app.crash.monitor;

import android.content.Context;

import java.io.File;
import java.util.Map;

import xcrash.TombstoneParser;
import xcrash.XCrash;

/**
 * The tombstone folder's keeper: how many logs of each kind it keeps, and the start of crash
 * capture. CrashDumper and NativeHandler add their settings; start hands all of them to xCrash,
 * which installs the handlers and maintains the folder.
 */
public final class CrashMonitor {
    public static final CrashMonitor instance = new CrashMonitor();

    public final XCrash.InitParameters parameters = new XCrash.InitParameters();
    public Context context;

    private CrashMonitor() {
    }

    public void init(String logDir, int javaLogCountMax, int nativeLogCountMax, int anrLogCountMax,
                     int placeholderCountMax, int placeholderSizeKb, int maintainDelayMs) {
        parameters.setLogDir(logDir)
                .setJavaLogCountMax(javaLogCountMax)
                .setNativeLogCountMax(nativeLogCountMax)
                .setAnrLogCountMax(anrLogCountMax)
                .setPlaceholderCountMax(placeholderCountMax)
                .setPlaceholderSizeKb(placeholderSizeKb)
                .setLogFileMaintainDelayMs(maintainDelayMs);
    }

    /** Returns xCrash's result: 0, or the error of the part that could not start (native code). */
    public int start() {
        return XCrash.init(context, parameters);
    }

    /** A tombstone is valid when it is a non-empty file whose header names its crash type. */
    public boolean isValid(File tombstone) {
        if (!tombstone.isFile() || tombstone.length() == 0) {
            return false;
        }
        try {
            Map<String, String> map = TombstoneParser.parse(tombstone.getPath(), null);
            String type = map.get(TombstoneParser.keyCrashType);
            return type != null && !type.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}

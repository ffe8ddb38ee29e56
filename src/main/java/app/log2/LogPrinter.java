package app.log2;

import android.util.Log;

/** Writes one line to logcat under "prefix + tag", whatever {@link Logger2#level} says. */
public final class LogPrinter {

    private LogPrinter() {
    }

    public static void print(int priority, String prefix, String tag, String msg) {
        Log.println(priority, (prefix == null ? "" : prefix) + (tag == null ? "" : tag), msg == null ? "null" : msg);
    }

    public static void printVerbose(String prefix, String tag, String msg) {
        print(Log.VERBOSE, prefix, tag, msg);
    }

    public static void printDebug(String prefix, String tag, String msg) {
        print(Log.DEBUG, prefix, tag, msg);
    }

    public static void printInfo(String prefix, String tag, String msg) {
        print(Log.INFO, prefix, tag, msg);
    }

    public static void printWarn(String prefix, String tag, String msg) {
        print(Log.WARN, prefix, tag, msg);
    }

    public static void printError(String prefix, String tag, String msg) {
        print(Log.ERROR, prefix, tag, msg);
    }
}

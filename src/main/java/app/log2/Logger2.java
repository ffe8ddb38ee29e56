package app.log2;

import android.util.Log;

/**
 * Static logger of the SDK layer (trackers, storage, threads). {@link #level} is the lowest
 * android.util.Log priority printed (7 = nothing). The print* calls print whatever the level;
 * callers check the level themselves. The (prefix, tag, msg) forms print under "prefix + tag".
 */
public final class Logger2 {

    public static volatile int level = 7;

    private static final String TAG_HEADER = "[Log]-";

    private Logger2() {
    }

    // print*: unconditional

    public static void printVerbose(String prefix, String tag, String msg) {
        LogPrinter.printVerbose(prefix, tag, msg);
    }

    public static void printDebug(String prefix, String tag, String msg) {
        LogPrinter.printDebug(prefix, tag, msg);
    }

    public static void printInfo(String prefix, String tag, String msg) {
        LogPrinter.printInfo(prefix, tag, msg);
    }

    public static void printWarn(String prefix, String tag, String msg) {
        LogPrinter.printWarn(prefix, tag, msg);
    }

    public static void printError(String prefix, String tag, String msg) {
        LogPrinter.printError(prefix, tag, msg);
    }

    public static void printError(String prefix, String tag, Throwable t) {
        LogPrinter.printError(prefix, tag, Log.getStackTraceString(t));
    }

    // d/i/w/e(prefix, tag, msg): checked against level

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= level) LogPrinter.printDebug(TAG_HEADER, tag, msg);
    }

    public static void d(String prefix, String tag, String msg) {
        if (Log.DEBUG >= level) LogPrinter.printDebug(prefix, tag, msg);
    }

    public static void i(String prefix, String tag, String msg) {
        if (Log.INFO >= level) LogPrinter.printInfo(prefix, tag, msg);
    }

    public static void w(String prefix, String tag, String msg) {
        if (Log.WARN >= level) LogPrinter.printWarn(prefix, tag, msg);
    }

    public static void e(String prefix, String tag, String msg) {
        if (Log.ERROR >= level) LogPrinter.printError(prefix, tag, msg);
    }

    // debug/info/warn/error(tag, msg[, t]): checked against level

    public static void debug(String tag, String msg) {
        if (Log.DEBUG >= level) LogPrinter.printDebug(TAG_HEADER, tag, msg);
    }

    public static void info(String tag, String msg) {
        if (Log.INFO >= level) LogPrinter.printInfo(TAG_HEADER, tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (Log.WARN >= level) LogPrinter.printWarn(TAG_HEADER, tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (Log.WARN >= level) LogPrinter.printWarn(TAG_HEADER, tag, withStack(msg, t));
    }

    public static void error(String tag, String msg) {
        if (Log.ERROR >= level) LogPrinter.printError(TAG_HEADER, tag, msg);
    }

    public static void error(String tag, Throwable t) {
        if (Log.ERROR >= level) LogPrinter.printError(TAG_HEADER, tag, withStack(null, t));
    }

    public static void error(String tag, String msg, Throwable t) {
        if (Log.ERROR >= level) LogPrinter.printError(TAG_HEADER, tag, withStack(msg, t));
    }

    // *Formatted(tag, format, args...): String.format; a Throwable last argument adds its stack

    public static void infoFormatted(String tag, String format, Object... args) {
        if (Log.INFO >= level) LogPrinter.printInfo(TAG_HEADER, tag, format(format, args));
    }

    public static void warnFormatted(String tag, String format, Object... args) {
        if (Log.WARN >= level) LogPrinter.printWarn(TAG_HEADER, tag, format(format, args));
    }

    public static void errorFormatted(String tag, String format, Object... args) {
        if (Log.ERROR >= level) LogPrinter.printError(TAG_HEADER, tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        String text;
        try {
            text = args == null || args.length == 0 ? format : String.format(format, args);
        } catch (RuntimeException e) {
            text = format;
        }
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            text = withStack(text, (Throwable) args[args.length - 1]);
        }
        return text;
    }

    private static String withStack(String msg, Throwable t) {
        String stack = t == null ? "" : Log.getStackTraceString(t);
        return msg == null || msg.isEmpty() ? stack : msg + "\n" + stack;
    }
}

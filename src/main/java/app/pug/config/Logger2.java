package app.pug.config;

import android.util.Log;

import com.renvozo.pug.core.PugImplEnum;

/**
 * Static logger of the app's log module (pug): each call goes through {@link #pugImpl} at its level,
 * 0 verbose, 1 debug, 2 info, 3 warn, 4 error, to the log recorder once one is set, else to logcat;
 * messages below {@link #level} are dropped. Long messages are printed in parts of 3000
 * characters, as {@link PugLog} does.
 */
public final class Logger2 {

    public static final PugImplEnum pugImpl = PugImplEnum.INSTANCE;

    /** Lowest level printed. */
    public static volatile int level = 1;

    private static final int PART = 3000;

    private Logger2() {
    }

    public static void log(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public static void log(int level, String tag, String msg) {
        log(level, tag, msg, null);
    }

    public static void log(Integer level, String tag, String msg) {
        log(level == null ? 1 : level, tag, msg, null);
    }

    public static void log(int level, String tag, String msg, Throwable t) {
        if (level < Logger2.level) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (t != null) {
            text = text.isEmpty() ? Log.getStackTraceString(t) : text + "\n" + Log.getStackTraceString(t);
        }
        while (text.length() > PART) {
            print(level, tag, text.substring(0, PART));
            text = text.substring(PART);
        }
        print(level, tag, text);
    }

    private static void print(int level, String tag, String text) {
        pugImpl.print(level, tag, text, null);
    }

    public static void a(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public static void a(String tag, Throwable t) {
        log(1, tag, null, t);
    }

    public static void a(String tag, String msg, Throwable t) {
        log(1, tag, msg, t);
    }

    public static void b(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public static void b(String tag, Throwable t) {
        log(1, tag, null, t);
    }

    public static void b(String tag, String msg, Throwable t) {
        log(1, tag, msg, t);
    }

    public static void c(String tag, String msg) {
        log(3, tag, msg, null);
    }

    public static void c(String tag, Throwable t) {
        log(3, tag, null, t);
    }

    public static void c(String tag, String msg, Throwable t) {
        log(3, tag, msg, t);
    }

    public static void d(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public static void d(String tag, Throwable t) {
        log(1, tag, null, t);
    }

    public static void d(String tag, String msg, Throwable t) {
        log(1, tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public static void debug(String tag, Throwable t) {
        log(1, tag, null, t);
    }

    public static void debug(String tag, String msg, Throwable t) {
        log(1, tag, msg, t);
    }

    public static void logDebug(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public static void logDebug(String tag, Throwable t) {
        log(1, tag, null, t);
    }

    public static void logDebug(String tag, String msg, Throwable t) {
        log(1, tag, msg, t);
    }

    public static void i(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public static void i(String tag, Throwable t) {
        log(2, tag, null, t);
    }

    public static void i(String tag, String msg, Throwable t) {
        log(2, tag, msg, t);
    }

    public static void info(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public static void info(String tag, Throwable t) {
        log(2, tag, null, t);
    }

    public static void info(String tag, String msg, Throwable t) {
        log(2, tag, msg, t);
    }

    public static void logInfo(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public static void logInfo(String tag, Throwable t) {
        log(2, tag, null, t);
    }

    public static void logInfo(String tag, String msg, Throwable t) {
        log(2, tag, msg, t);
    }

    public static void note(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public static void note(String tag, Throwable t) {
        log(2, tag, null, t);
    }

    public static void note(String tag, String msg, Throwable t) {
        log(2, tag, msg, t);
    }

    public static void n(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public static void n(String tag, Throwable t) {
        log(2, tag, null, t);
    }

    public static void n(String tag, String msg, Throwable t) {
        log(2, tag, msg, t);
    }

    public static void w(String tag, String msg) {
        log(3, tag, msg, null);
    }

    public static void w(String tag, Throwable t) {
        log(3, tag, null, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(3, tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        log(3, tag, msg, null);
    }

    public static void warn(String tag, Throwable t) {
        log(3, tag, null, t);
    }

    public static void warn(String tag, String msg, Throwable t) {
        log(3, tag, msg, t);
    }

    public static void logWarn(String tag, String msg) {
        log(3, tag, msg, null);
    }

    public static void logWarn(String tag, Throwable t) {
        log(3, tag, null, t);
    }

    public static void logWarn(String tag, String msg, Throwable t) {
        log(3, tag, msg, t);
    }

    public static void logWarning(String tag, String msg) {
        log(3, tag, msg, null);
    }

    public static void logWarning(String tag, Throwable t) {
        log(3, tag, null, t);
    }

    public static void logWarning(String tag, String msg, Throwable t) {
        log(3, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        log(4, tag, msg, null);
    }

    public static void e(String tag, Throwable t) {
        log(4, tag, null, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(4, tag, msg, t);
    }

    public static void error(String tag, String msg) {
        log(4, tag, msg, null);
    }

    public static void error(String tag, Throwable t) {
        log(4, tag, null, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        log(4, tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        log(4, tag, msg, null);
    }

    public static void logError(String tag, Throwable t) {
        log(4, tag, null, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        log(4, tag, msg, t);
    }

    public static void f(String tag, String msg) {
        log(4, tag, msg, null);
    }

    public static void f(String tag, Throwable t) {
        log(4, tag, null, t);
    }

    public static void f(String tag, String msg, Throwable t) {
        log(4, tag, msg, t);
    }

    public static void logThrowable(String tag, String msg) {
        log(4, tag, msg, null);
    }

    public static void logThrowable(String tag, Throwable t) {
        log(4, tag, null, t);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        log(4, tag, msg, t);
    }

    public static void logException(String tag, String msg) {
        log(4, tag, msg, null);
    }

    public static void logException(String tag, Throwable t) {
        log(4, tag, null, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        log(4, tag, msg, t);
    }
}

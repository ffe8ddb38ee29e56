/*
 * Filters log messages and forwards them to Logger2 under the "[TeemoLog]-" tag header. Each
 * method compares its own fixed level, from 3 for debug up to 6 for error, with the shared mutable
 * level field. It prints only when its own level is at least that threshold. The Format variants
 * call String.format only after the check passes, so messages that are filtered out are never
 * formatted.
 */
package analytics.log;

public final class TeemoLog {

    // Minimum level that is printed; 7 is above every level used here.
    public static int level = 7;
    private static final String TAG_HEADER = "[TeemoLog]-";

    /**
     * Setting level to 3 prints every level, while setting it to 5 prints only warn and error.
     */
    private static final int LOG_DEBUG = 3;
    private static final int LOG_INFO = 4;
    private static final int LOG_WARN = 5;
    private static final int LOG_ERROR = 6;

    public static void debug(String className, String message) {
        if (LOG_DEBUG >= level) {
            app.log2.Logger2.printDebug(TAG_HEADER, className, message);
        }
    }

    public static void debugFormat(String className, String format, Object... objects) {
        if (LOG_DEBUG >= level) {
            // A format string that does not match its arguments throws from String.format here,
            // but only when debug output is enabled.
            String message = String.format(format, objects);
            app.log2.Logger2.printDebug(TAG_HEADER, className, message);
        }
    }

    public static void info(String className, String message) {
        if (LOG_INFO >= level) {
            app.log2.Logger2.printInfo(TAG_HEADER, className, message);
        }
    }

    public static void infoFormat(String className, String format, Object... objects) {
        if (LOG_INFO >= level) {
            String message = String.format(format, objects);
            app.log2.Logger2.printInfo(TAG_HEADER, className, message);
        }
    }

    public static void warn(String className, String message) {
        if (LOG_WARN >= level) {
            app.log2.Logger2.printWarn(TAG_HEADER, className, message);
        }
    }

    public static void warnFormat(String className, String format, Object... objects) {
        if (LOG_WARN >= level) {
            String message = String.format(format, objects);
            app.log2.Logger2.printWarn(TAG_HEADER, className, message);
        }
    }

    public static void error(String className, String message) {
        if (LOG_ERROR >= level) {
            app.log2.Logger2.printError(TAG_HEADER, className, message);
        }
    }

    public static void errorFormat(String className, String format, Object... objects) {
        if (LOG_ERROR >= level) {
            String message = String.format(format, objects);
            app.log2.Logger2.printError(TAG_HEADER, className, message);
        }
    }
}

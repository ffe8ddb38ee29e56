package sub.log;

import android.util.Log;

import androidx.annotation.RestrictTo;

/**
 * Print it to Logcat
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LogcatPrinter implements LogPrinter {
    public final int minLevel;

    /**
     * Print the log
     *
     * @param level     log level
     * @param tag       log tag
     * @param throwable optional {@link Throwable}
     * @param format    message or format string
     * @param args      format arguments
     */
    @Override
    public void print(int level, String tag, Throwable throwable, String format, Object... args) {
        // This filter applies on top of SubLog.level, so the higher of the two thresholds wins.
        if (minLevel > level) {
            return;
        }
        String message;
        // With no args, format is printed verbatim, so "100%" is safe. With args, String.format
        // runs and throws on a mismatched pattern.
        if (args == null || args.length == 0) {
            if (throwable != null) {
                message = format + "\n" + Log.getStackTraceString(throwable);
            } else {
                message = format;
            }
        } else {
            if (throwable != null) {
                message = String.format(format, args) + "\n" + Log.getStackTraceString(throwable);
            } else {
                message = String.format(format, args);
            }
        }

        // The level is passed through unchanged, so it must be an android.util.Log priority from 2
        // to 7.
        Log.println(level, tag, message);
    }

    /**
     * Print
     *
     * @param minLevel The minimum threshold of the log printed
     */
    public LogcatPrinter(int minLevel) {
        this.minLevel = minLevel;
    }

}

/*
 * Routes library log calls to a single installable printer, or buffers them while no printer is
 * set. log drops calls below the static level and prefixes the tag with "MTSS_" when it prints.
 * Otherwise it stores LogEntry records, which flushPending later replays in arrival order before
 * clearing the buffer. Buffering is bounded: a call that finds 2000 entries already held is itself
 * discarded, empties the buffer and switches buffering off.
 */
package sub.log;

import androidx.annotation.RestrictTo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class SubLog {
    // Minimum level that gets logged
    public static int level = 2;

    public static final List<LogEntry> pendingLogs = Collections.synchronizedList(new LinkedList<LogEntry>());

    // Whether logs are buffered while no printer is set
    public static boolean enabled = true;

    /**
     * A one-element array: slot 0 holds the active printer, and the array's monitor guards the
     * read of that slot in log.
     */
    public static final LogPrinter[] printers = new LogPrinter[1];

    public static void d(String tag, String format, Object... args) {
        log(3, tag, null, format, args);
    }

    public static void log(int logLevel, String tag, Throwable throwable, String format, Object... args) {
        // Example: with level 2, a debug call (3) passes; raising level to 4 would drop it.
        if (level > logLevel) {
            return;
        }
        LogPrinter printer;
        synchronized (printers) {
            printer = printers[0];
        }
        if (printer != null) {
            printer.print(logLevel, "MTSS_" + tag, throwable, format, args);
        } else if (enabled) {
            if (pendingLogs.size() < 2000) {
                pendingLogs.add(new LogEntry(logLevel, tag, throwable, format, args));
            } else {
                // Too many buffered logs: drop them and stop buffering
                pendingLogs.clear();
                enabled = false;
            }
        }
    }

    public static void flushPending(LogPrinter logPrinter) {
        if (pendingLogs.isEmpty()) {
            return;
        }
        if (logPrinter == null) {
            return;
        }
        // Iterating a synchronized list requires holding its lock. Holding it also stops log from
        // adding entries between the replay and the clear.
        synchronized (pendingLogs) {
            for (LogEntry logEntry : pendingLogs) {
                logPrinter.print(logEntry.level, "MTSS_" + logEntry.tag, logEntry.throwable, logEntry.message, logEntry.args);
            }
            pendingLogs.clear();
        }
    }


    /**
     * A buffered log entry
     */
    public static final class LogEntry {
        public final int level;

        public final String tag;

        public final Throwable throwable;

        public final String message;

        public final Object[] args;

        public LogEntry(int level, String tag, Throwable throwable, String message, Object[] args) {
            this.level = level;
            this.tag = tag;
            this.throwable = throwable;
            this.message = message;
            this.args = args;
        }
    }
}

/*
 * Static logging front end: each call is filtered by the global level, then passed to the printer
 * in printers[0] with the tag prefixed by MTA_, or queued in pendingLogs while that slot is null.
 * flushPending later replays the queue through a given printer with the same prefix and empties
 * it. Queueing is one-shot: when the queue is full the backlog is discarded and canQueue stays
 * false. Priorities follow Android Log values, 2 for verbose up to 6 for error.
 */
package c.v.g.e.b.logging;

import androidx.annotation.RestrictTo;

import app.outline.StringFormatter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Logger2 {
  /**
   * Minimum priority that passes; the default 2 lets every priority through, and a value of 3 or
   * lower also makes log throw for priority 6 and up.
   */
  public static int level = 2;

  /**
   * One-slot holder for the active printer; each read of slot 0 synchronizes on the array.
   */
  public static final LogPrinter[] printers = new LogPrinter[1];

  public static boolean active = false;

  /**
   * Once false, entries logged while no printer is set are dropped instead of queued.
   */
  public static boolean canQueue = true;

  // Entries logged before a printer is installed; dropped once 2000 are reached.
  public static final List<LogEntry> pendingLogs = Collections.synchronizedList(
      new LinkedList());

  public static void warn(String tag, String msg, Object... args) {
    log(5, tag, (Throwable) null, msg, args);
  }

  public static void w(String tag, String msg, Object... args) {
    warn(tag, msg, args);
  }

  public static boolean isDebugEnabled() {
    if (level <= 3) {
      return true;
    }

    return false;
  }

  public static void debug(String tag, String msg, Object... args) {
    log(3, tag, (Throwable) null, msg, args);
  }

  /**
   * Works like log at priority 6 with no throwable, but it never throws, even when level is 3 or
   * lower.
   */
  public static void error(String tag, String msg, Object... args) {

    if (level <= 6) {
      LogPrinter printer = null;

      synchronized (printers) {
        printer = printers[0];
      }
      if (printer != null) {
        printer.println(6, StringFormatter.concat("MTA_",tag), null, msg, args);
      } else if (canQueue) {
        if (pendingLogs.size() < 2000) {
          pendingLogs.add(new LogEntry(6, tag, null, msg, args));
        } else {
          pendingLogs.clear();
          canQueue = false;
        }
      }
    }
  }

  /**
   * Example: with level 3, log(2, ...) returns at once, while log(6, ...) prints or queues the
   * entry and then throws a RuntimeException wrapping t.
   */
  public static void log(int priority, String tag, Throwable t, String msg, Object... args) {
    if (level > priority) {
      return;
    }

    LogPrinter printer = null;
    synchronized (printers) {
      printer = printers[0];
    }

    if (printer != null) {
      printer.println(priority, StringFormatter.concat("MTA_",tag), t, msg, args);
    } else if (canQueue) {
      // At exactly 2000 queued entries, the next call clears them all, drops its own entry as well
      // and disables queueing.
      if (pendingLogs.size() < 2000) {
        pendingLogs.add(new LogEntry(priority, tag, t, msg, args));
      } else {
        pendingLogs.clear();
        canQueue = false;
      }
    }

    // Runs after the entry is printed or queued, so the message still reaches the printer or queue
    // before the throw; t may be null here.
    if (((level <= 3)) && (priority >= 6)) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Does nothing when the queue is empty or printer is null; replayed entries keep their original
   * priority, throwable and args.
   */
  public static void flushPending(LogPrinter printer) {
    if (pendingLogs.isEmpty()) {
      return;
    }

    if (printer == null) {
      return;
    }

    // Holds the list's own lock, which Collections.synchronizedList requires for iteration, so no
    // add from another thread can land between the loop and clear.
    synchronized (pendingLogs) {
      for (LogEntry entry : pendingLogs) {
        printer.println(entry.level, StringFormatter.newBuilder("MTA_").append(entry.tag).toString(),
            entry.throwable, entry.message, entry.args);
      }
      pendingLogs.clear();
    }
  }

  /**
   * Immutable record of one queued call; tag is stored without the MTA_ prefix, which flushPending
   * adds.
   */
  public static final class LogEntry {
    public final String message;
    public final Throwable throwable;
    public final int level;
    public final String tag;
    public final Object[] args;

    public LogEntry(int level, String tag, Throwable throwable, String message,
        Object[] args) {
      this.level = level;
      this.tag = tag;
      this.throwable = throwable;
      this.message = message;
      this.args = args;
    }
  }
}

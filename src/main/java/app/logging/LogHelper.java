/*
 * Keeps an in-memory ring of the most recent log entries, each stamped with the current time, and
 * records nothing while enabled is false. log is the only writer shown, and it appends and trims
 * while holding the list's own monitor, so readers elsewhere should lock entries the same way.
 */
package app.logging;

import java.util.LinkedList;
import java.util.Objects;

public final class LogHelper {
  public static final LogHelper INSTANCE = null;

  /**
   * Starts false, so every call to log returns at once until some code sets it to true.
   */
  public static boolean enabled;
  /**
   * Oldest entry first; log appends at the tail and drops from the head once the size passes 100.
   */
  public static final LinkedList<LogEntry> entries = new LinkedList<LogEntry>();

  /**
   * Immutable record of one log call; two entries are equal only when time, tag, message and
   * throwable all match.
   */
  public static final class LogEntry {
    public final long timeMillis;
    public final String tag;
    public final String msg;
    public final Throwable throwable;

    public LogEntry(long time, String tag, String msg, Throwable throwable) {
        this.timeMillis = time;
        this.tag = tag;
        this.msg = msg;
        this.throwable = throwable;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if ((other instanceof LogEntry)==false) return false;
        LogEntry log = (LogEntry) other;
        return timeMillis == log.timeMillis &&
            Objects.equals(tag, log.tag) &&
            Objects.equals(msg, log.msg) &&
            Objects.equals(throwable, log.throwable);
    }

    @Override
    public int hashCode() {
      // Folds the 64-bit time into 32 bits and then combines each field with the factor 31, so
      // entries equal under equals give equal hashes.
      int result = (int)(timeMillis ^ (timeMillis >>> 32));
      result = 31 * result + (tag != null ? tag.hashCode() : 0);
      result = 31 * result + (msg != null ? msg.hashCode() : 0);
      result = 31 * result + (throwable != null ? throwable.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "LogEntity(time=" + timeMillis + ", tag=" + tag + ", msg=" + msg + ", throwable=" + throwable + ")";
    }
  }

  public static final void log(String tag, String msg, Throwable throwable) {
    if (!enabled) return;

    synchronized (entries) {
      entries.add(new LogEntry(System.currentTimeMillis(), tag, msg, throwable));
      // Keeps the latest 100 entries.
      while (entries.size() > 100) entries.removeFirst();
    }
  }
}

/*
 * Sends log entries to Android's Log.println. The message is formatted with its arguments only
 * when some are given, and the throwable's stack trace is appended after a newline when one is
 * present.
 */
package c.v.g.e.b.logging;

import android.util.Log;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AndroidLogPrinter implements LogPrinter {
  // The level argument is not used; the threshold below is fixed.
  public AndroidLogPrinter(int logLevel) {
  }

  @Override
  public void println(int priority, String tag, Throwable t, String msg, Object... args) {
    // Priorities below 2 (Log.VERBOSE) are dropped.
    if (2 > priority) {
      return;
    }

    // With no args the message is used as written, so a literal % in it is never treated as a
    // format specifier.
    if ((args != null) && (args.length != 0)) {
      if (t != null) {
        msg = String.format(msg, args) + "\n" + Log.getStackTraceString(t);
      } else {
        msg = String.format(msg, args);
      }
    } else if (t != null) {
      msg = msg + "\n" + Log.getStackTraceString(t);
    }

    Log.println(priority, tag, msg);
  }
}

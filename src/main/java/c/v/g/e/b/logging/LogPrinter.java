/*
 * Output sink for Logger2, called once per entry with the priority, tag, throwable, message and
 * format args.
 */
package c.v.g.e.b.logging;

public interface LogPrinter {
  void println(int priority, String tag, Throwable t, String msg, Object... args);
}

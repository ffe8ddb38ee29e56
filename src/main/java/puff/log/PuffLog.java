/*
 * Static logger that drops messages below minLevel and tags each message with the calling
 * class#method from the current stack. It formats any arguments and writes the result either
 * through DoggyLogger's shared Doggy, when a sink is installed, or else straight to android Log
 * under the tag "puff".
 */
package puff.log;

import android.text.TextUtils;
import android.util.Log;

import puff.impl.DoggyLogger;

import java.text.MessageFormat;

public class PuffLog {
  /**
   * Defaults to INFO, so debug and debugFormat output is discarded unless this is lowered.
   */
  public static volatile int minLevel = Log.INFO;
  public static LogSink sink;

  public static void debug(Object content) {
    PuffLog.log(Log.DEBUG, null, String.valueOf(content));
  }

  public static void debugFormat(String format, Object... args) {
    PuffLog.log(Log.DEBUG, null, format, args);
  }

  public static void info(Object content) {
    PuffLog.log(Log.INFO, null, String.valueOf(content));
  }

  public static void warn(Object content) {
    PuffLog.log(Log.WARN, null, String.valueOf(content));
  }

  public static void warnFormat(String format, Object... args) {
    PuffLog.log(Log.WARN, null, format, args);
  }

  /**
   * Throwables are logged with their full stack trace; anything else, including null, goes through
   * String.valueOf.
   */
  public static void error(Object throwableOrMessage) {
    String content =
        (throwableOrMessage != null && throwableOrMessage instanceof Throwable)
            ? Log.getStackTraceString((Throwable) throwableOrMessage)
            : String.valueOf(throwableOrMessage);
    PuffLog.log(Log.ERROR, null, content);
  }

  public static void log(int priority, Throwable throwable, String format, Object... args) {
    if (priority < minLevel) {
      return;
    }
    StringBuilder sb = new StringBuilder("[");
    String tagStr = "";
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // A fixed frame depth of 6 picks the frame named in the tag; with a shorter stack the tag is
    // empty and the prefix is just "[] ".
    if (stackTrace != null && stackTrace.length > 6) {
      StackTraceElement element = stackTrace[6];
      String className = element.getClassName();
      int lenTagSimpleName = PuffLog.class.getSimpleName().length();
      // "PuffLog" is 7 characters long, so this always strips the package, for example "a.b.C"
      // becomes "C".
      if (lenTagSimpleName >= 3) {
        className = className.substring(className.lastIndexOf('.') + 1);
      }
      String methodName = element.getMethodName();
      tagStr = className + "#" + methodName;
    }
    sb.append(tagStr);
    sb.append("] ");
    StringBuilder message = new StringBuilder(sb.toString());
    if (args != null && args.length > 0) {
      // A format that contains '%' uses String.format; otherwise MessageFormat's {0} placeholders
      // apply. With no arguments the format is printed as written.
      if (!TextUtils.isEmpty(format) && format.contains("%")) {
        format = String.format(format, args);
      } else {
        format = MessageFormat.format(format, args);
      }
    }
    message.append(format);
    if (throwable != null) {
      message.append("\n");
      message.append(Log.getStackTraceString(throwable));
    }
    // The sink is read once into a local. Its type is never consulted: any sink sends output to
    // DoggyLogger.doggy, and priorities outside VERBOSE to ERROR, such as ASSERT, are dropped.
    LogSink localSink = sink;
    if (localSink != null) {
      String content = message.toString();
      // any installed sink forwards to the shared Doggy instance
      switch (priority) {
        case Log.VERBOSE:
          DoggyLogger.doggy.v("puff", content);
          break;
        case Log.DEBUG:
          DoggyLogger.doggy.d("puff", content);
          break;
        case Log.INFO:
          DoggyLogger.doggy.i("puff", content);
          break;
        case Log.WARN:
          DoggyLogger.doggy.w("puff", content);
          break;
        case Log.ERROR:
          DoggyLogger.doggy.e("puff", content);
          break;
        default:
          break;
      }
    } else {
      Log.println(priority, "puff", message.toString());
    }

  }

}

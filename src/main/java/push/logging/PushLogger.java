/*
 * Logging hooks whose methods all have empty bodies; subclasses override the ones they need, and
 * NOOP ignores every call.
 */
package push.logging;

public abstract class PushLogger {
  public static final PushLogger NOOP = new PushLogger(){};

  public void logLevelThrowable(String tag, int level, Throwable e) {

  }

  public void logLevel(String message, int level) {

  }

  public void logErrorThrowable(String tag, int level, Throwable e) {

  }

  public void logWarn(String message, int level) {

  }

  public void logInfo(String message, int level) {

  }

  public void logMessage(String mid, String message) {

  }

  public void logException(String message, Throwable e) {

  }

  public void logFailure(String name, Throwable e) {

  }
}

/*
 * Writes one debug line through CacheLog when a socket timeout is reported, and only if
 * CacheLog.isLoggable() returns true.
 */
package app.logging;

import app.cache.server.CacheLog;

import java.util.HashMap;

public final class SocketTimeoutNotifier {
  public static final HashMap<Integer, Runnable> callbacks = new HashMap<Integer, Runnable>();
  public static final SocketTimeoutNotifier INSTANCE = new SocketTimeoutNotifier();

  public static final void notifyTimeout() {
    if (CacheLog.isLoggable()) {
      CacheLog.logDebug("onSocketTimeOut");
    }
  }
}

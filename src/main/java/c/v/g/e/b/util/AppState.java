/*
 * Holds a process-wide initialized flag, false by default, and an Application reference.
 */
package c.v.g.e.b.util;

import android.app.Application;

public final class AppState {
  public static boolean initialized = false;

  public static Application application;
}

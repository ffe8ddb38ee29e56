/*
 * Runs a Kotlin function that is held only weakly; once the function has been garbage collected,
 * run does nothing instead of invoking it.
 */
package app.ui2;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

public final class WeakRunnable implements Runnable {
  public final WeakReference actionRef;

  public WeakRunnable(WeakReference reference) {
    actionRef = reference;
  }

  @Override
  public final void run() {
    WeakReference reference = actionRef;
    Function0 action = (Function0) reference.get();
    if (action != null) {
      action.invoke();
    }
  }
}

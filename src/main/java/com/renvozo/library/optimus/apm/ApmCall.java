/*
 * Declares cancellation for a call: cancel it, then ask whether it was canceled.
 */
package com.renvozo.library.optimus.apm;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ApmCall {

  public void cancel();

  public boolean isCanceled();
}

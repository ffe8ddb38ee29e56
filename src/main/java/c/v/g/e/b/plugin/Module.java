/*
 * Plugin contract made of three calls: init with a Context, shutdown, and an isReady check.
 */
package c.v.g.e.b.plugin;

import android.content.Context;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract interface Module {
  public abstract boolean isReady();

  public abstract void init(Context context);

  public abstract void shutdown();
}

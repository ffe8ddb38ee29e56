/*
 * Contract for an object that can be told to refresh, taking no arguments.
 */
package c.v.g.e.b.plugin;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract interface Refreshable {
  public abstract void refresh();
}

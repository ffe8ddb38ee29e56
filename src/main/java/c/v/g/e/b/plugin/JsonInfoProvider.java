/*
 * A Module that also supplies a JSONObject, with fetchJson marked for calls on a worker thread.
 */
package c.v.g.e.b.plugin;

import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract interface JsonInfoProvider extends Module {
  @WorkerThread
  public abstract JSONObject fetchJson();
}

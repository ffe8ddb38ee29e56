/*
 * Adapts an activity result callback to a Kotlin function: each result is cast to a Map and handed
 * to the stored callback.
 */
package app.ui2;

import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.functions.Function1;

import java.util.Map;

/**权限请求结果的回调,把结果交给 callback */
public final class PermissionResultCallback implements ActivityResultCallback {
  public final Function1 callback;

  public PermissionResultCallback(Function1 function1) {
    callback = function1;
  }

  @Override
  public final void onActivityResult(Object result) {
    Function1 granted = this.callback;
    Map resultMap = (Map)result;
    granted.invoke(resultMap);
  }
}

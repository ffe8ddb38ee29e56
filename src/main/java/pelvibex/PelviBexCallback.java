/*
 * Handles control-config responses. Event types 1 and 2 decode the body as UTF-8 and hand it to
 * PelviBexManager, while any other type is logged and treated as a failure. Afterwards the
 * registered listener, if there is one, is told the outcome.
 */
package pelvibex;

import c.v.g.e.b.logging.Logger2;

import com.renvozo.library.datafinder.IPelviBexCallback;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.StandardCharsets;

public final class PelviBexCallback implements IPelviBexCallback {

  @Override
  public void onCallback(int eventType, byte[] body, int responseCode,
      int responseBodySize, boolean useCacheConfig) {
    Intrinsics.checkNotNullParameter(body, "body");

    boolean success = true;
    if (eventType != 1 && eventType != 2) {
      String sb = responseCode + ", " +
          responseBodySize +
          ", " +
          useCacheConfig +
          " " +
          body;
      Logger2.debug("MTPelviBex", sb);
      success = false;
    } else {
      // An exception while applying is logged here, and the listener still receives true, since
      // success depends only on the event type.
      try {
        PelviBexManager.applyConfig(
            PelviBexManager.INSTANCE, new String(body, StandardCharsets.UTF_8));
      } catch (Throwable ignore) {
        Logger2.log(6, "MTPelviBex", ignore, "");
      }
    }

    PelviBexManager.ControlState callbackState = PelviBexManager.callbackState;
    if (callbackState == null) {
      return;
    }

    if (callbackState.listener != null) {
      if (success) {
        callbackState.listener.onConfigUpdated(true);
      } else {
        callbackState.listener.onConfigUpdated(false);
      }
    }
  }
}

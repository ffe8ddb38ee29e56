/*
 * Receives broadcasts carrying a JSON payload and keeps its "mId" string in the static gid field.
 * Null intents, null actions and unknown actions are logged and ignored. As a RequestExecutor, the
 * receiver answers each request with a ReceivedGidInfo, which reads gid when its getters are
 * called.
 */
package app.data.assembler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import analytics.core.protocol.api.RequestExecutor;
import analytics.core.protocol.api.RequestResult;
import analytics.core.protocol.config.SdkConfig;
import app.log2.Logger2;
import app.tracking.log.TrackLogger;

public final class GidReceiver extends BroadcastReceiver implements RequestExecutor {

  public static final GidReceiver INSTANCE = new GidReceiver();

  /**
   * Volatile so ReceivedGidInfo on other threads reads the latest value.
   */
  public static volatile String gid;

  @Override public final void onReceive(final Context context, final Intent intent) {
    if (intent == null) {
      if (5 >= TrackLogger.logLevel) {
        Logger2.w("[DataFinder]-", "FakerGidProvider", "unknown intent enter: " + intent);
      }
      return;
    }
    final String action = intent.getAction();
    if (action == null) {
      if (5 >= TrackLogger.logLevel) {
        Logger2.w("[DataFinder]-", "FakerGidProvider", "unknown intent enter: " + intent);
      }
      return;
    }
    switch (action) {
      // All three accepted actions read the payload from the same extra key,
      // "T_GID_INFO_CHANGED_EVENT".
      case "SOLO_GID_INFO_CHANGED_EVENT":
      case "com.renvozo.library.analytics.gid.GID_INFO_CHANGED":
      case "T_GID_INFO_CHANGED_EVENT":
        try {
          final JSONObject ji = new JSONObject(
              intent.getStringExtra("T_GID_INFO_CHANGED_EVENT"));
          synchronized (this) {
            // gid is written only after parsing and getString both succeed. A missing extra,
            // malformed JSON or a missing "mId" throws, is caught below, and leaves the previous
            // gid in place.
            gid = ji.getString("mId");
          }
          if (3 >= TrackLogger.logLevel) {
            Logger2.d("[DataFinder]-", "FakerGidProvider", "get info=" + ji);
          }
        } catch (Throwable e) {
          if (6 >= TrackLogger.logLevel) {
            Logger2.e("[DataFinder]-", "FakerGidProvider", String.format("", e));
          }
        }
        break;
      default:
        if (5 >= TrackLogger.logLevel) {
          Logger2.w("[DataFinder]-", "FakerGidProvider", "unknown intent enter: " + intent);
        }
        break;
    }
  }

  /**
   * Ignores the config and the flag. The result holds no copy of the gid, so its getters see
   * whatever gid holds at the time they are called.
   */
  @Override public final RequestResult execute(final SdkConfig mConfig, boolean isGidRequested) {
    return new ReceivedGidInfo();
  }
}

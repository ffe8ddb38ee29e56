package app.data.assembler;

import android.text.TextUtils;

import analytics.core.protocol.api.RequestResult;

/**
 * Reports GidReceiver.gid as it stands on each call; the status is 1 when that gid is non-empty
 * and 0 when it is null or empty.
 */
public final class ReceivedGidInfo implements RequestResult {
  @Override public final String getId() {
    return GidReceiver.gid;
  }

  @Override public final int getStatus() {
    return TextUtils.isEmpty(GidReceiver.gid) ? 0 : 1;
  }
}

/*
 * Immutable value holding one signal message: its IDs, max ID, payload and a result code. Equality
 * and hashing use all seven fields, so two messages with the same values match as map keys.
 */
package app.im.router;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SignalMsg {
  @NotNull
  public final String msgId;
  public final long maxId;
  public final String preId;
  public final String sendId;
  @NotNull
  public final String payload;
  public final String packageId;
  public final int code;

  public SignalMsg(@NotNull String msgId, long maxId, String preId, String sendId, @NotNull String payload, String packageId, int code, int mask) {
    // msgId and payload must be non-null; the other IDs may be null.
    Intrinsics.checkNotNullParameter(msgId, "msg_Id");
    Intrinsics.checkNotNullParameter(payload, "payload");
    // mask含0x40时code取默认值-1
    int resolvedCode = (mask & 0x40) != 0 ? -1 : code;
    this.msgId = msgId;
    this.maxId = maxId;
    this.preId = preId;
    this.sendId = sendId;
    this.payload = payload;
    this.packageId = packageId;
    this.code = resolvedCode;
  }

  @NotNull
  public String toString() {
    return "SignalMsg(msg_Id=" + this.msgId + ", max_Id=" + this.maxId + ", pre_Id=" + this.preId + ", send_Id=" + this.sendId + ", payload=" + this.payload + ", packageId=" + this.packageId + ", code=" + this.code + ')';
  }

  public int hashCode() {
    // Combines the fields in declaration order with multiplier 31; null IDs count as 0, which
    // matches the null-tolerant checks in equals.
    int result = this.msgId.hashCode();
    result = result * 31 + Long.hashCode(this.maxId);
    result = result * 31 + (this.preId == null ? 0 : this.preId.hashCode());
    result = result * 31 + (this.sendId == null ? 0 : this.sendId.hashCode());
    result = result * 31 + this.payload.hashCode();
    result = result * 31 + (this.packageId == null ? 0 : this.packageId.hashCode());
    result = result * 31 + Integer.hashCode(this.code);
    return result;
  }

  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof SignalMsg)) {
      return false;
    } else {
      SignalMsg other = (SignalMsg)o;
      // Intrinsics.areEqual treats two nulls as equal, so messages with the same null IDs compare
      // equal.
      if (!Intrinsics.areEqual(this.msgId, other.msgId)) {
        return false;
      } else if (this.maxId != other.maxId) {
        return false;
      } else if (!Intrinsics.areEqual(this.preId, other.preId)) {
        return false;
      } else if (!Intrinsics.areEqual(this.sendId, other.sendId)) {
        return false;
      } else if (!Intrinsics.areEqual(this.payload, other.payload)) {
        return false;
      } else if (!Intrinsics.areEqual(this.packageId, other.packageId)) {
        return false;
      } else {
        return this.code == other.code;
      }
    }
  }
}

/*
 * Holds a redeem-code reply, a long redeem_duration and a string activity_id, and compares by
 * both.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 使用兑换码 响应数据
 *
 */
public final class UseRedeemCodeData {

    /**
     * 兑换成功后可用时长
     */
    @SerializedName("redeem_duration")
    private long redeemDuration;

    /**
     * 活动ID
     */
    @SerializedName("activity_id")
    private String activityId;

    public String toString() {
        return "UseRedeemCodeData(redeem_duration=" + this.redeemDuration + ", activity_id=" + this.activityId + ")";
    }

    /**
     * (int)(l ^ l >>> 32) folds the high half of the long into the low half, the same value
     * Long.hashCode gives; e.g. redeemDuration 5 with a null activityId yields 5*31 = 155, and a
     * duration of -1 folds to 0.
     */
    public int hashCode() {
        long l = this.redeemDuration;
        int result2 = ((int) (l ^ l >>>  32)) * 31;
        String string = this.activityId;
        return result2 + (string != null ? string.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof UseRedeemCodeData) {
                UseRedeemCodeData useRedeemCodeData = (UseRedeemCodeData) object;
                // redeemDuration is compared with == and activityId null-safely.
                if (this.redeemDuration == useRedeemCodeData.redeemDuration && Intrinsics.areEqual(this.activityId, useRedeemCodeData.activityId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

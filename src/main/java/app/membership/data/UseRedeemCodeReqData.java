/*
 * Holds a redeem-code request, the numeric app_id and the redeem_code string, behind read-only
 * getters, and compares by both.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 使用兑换码 请求数据
 *
 */
public final class UseRedeemCodeReqData {

    /**
     * app id
     */
    @SerializedName("app_id")
    private long appId;
    /**
     * 要兑换的兑换码
     */
    @SerializedName("redeem_code")
    private String redeemCode;

    public final long getAppId() {
        return this.appId;
    }

    /**
     * Returns null until redeem_code has been set by deserialization, because no constructor or
     * setter here assigns it.
     */
    public final String getRedeemCode() {
        return this.redeemCode;
    }

    public String toString() {
        return "UseRedeemCodeReqData(app_id=" + this.appId + ", redeem_code=" + this.redeemCode + ")";
    }

    /**
     * Folds appId into 32 bits the way Long.hashCode does, then applies the usual 31 multiplier;
     * e.g. appId 1 and redeemCode "a" gives 1*31 + 97 = 128.
     */
    public int hashCode() {
        long l = this.appId;
        int result2 = ((int) (l ^ l >>>  32)) * 31;
        String string = this.redeemCode;
        return result2 + (string != null ? string.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof UseRedeemCodeReqData) {
                UseRedeemCodeReqData useRedeemCodeReqData = (UseRedeemCodeReqData) object;
                if (this.appId == useRedeemCodeReqData.appId && Intrinsics.areEqual(this.redeemCode, useRedeemCodeReqData.redeemCode)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

/*
 * Request body for a query by vip_group, holding a bizCode, a platform, a google_id, a numeric
 * app_id, the group, an account type and an account id. Gson fills the fields, and five of them
 * have getters. equals, hashCode and toString look only at appId, vipGroup, accountType and
 * accountId. Two requests that differ only in bizCode, platform or googleId therefore compare
 * equal, hash alike and print alike.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class VipInfoByGroupReqData {

    @com.google.gson.annotations.SerializedName("bizCode")
    private String bizCode = null;
    @com.google.gson.annotations.SerializedName("platform")
    private int platform = 0;
    @com.google.gson.annotations.SerializedName("google_id")
    private String googleId = null;
    /**
     * A long here, unlike the string app_id of the entrance request, so a non-numeric JSON value
     * fails Gson parsing.
     */
    @com.google.gson.annotations.SerializedName("app_id")
    private long appId = 0;
    @com.google.gson.annotations.SerializedName("vip_group")
    private String vipGroup = null;
    @com.google.gson.annotations.SerializedName("account_type")
    private int accountType = 0;
    @com.google.gson.annotations.SerializedName("account_id")
    private String accountId = null;

    public final String getAccountId() {
        return this.accountId;
    }

    public final int getAccountType() {
        return this.accountType;
    }

    public final long getAppId() {
        return this.appId;
    }

    public final String getBizCode() {
        return this.bizCode;
    }

    public final String getVipGroup() {
        return this.vipGroup;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VipInfoByGroupReqData)) {
            return false;
        }
        VipInfoByGroupReqData that = (VipInfoByGroupReqData) other;
        // bizCode, platform and googleId play no part in this comparison.
        return this.appId == that.appId && Intrinsics.areEqual(this.vipGroup, that.vipGroup) && this.accountType == that.accountType && Intrinsics.areEqual(this.accountId, that.accountId);
    }

    public final int hashCode() {
        // Long.hashCode computes (int)(v ^ (v >>> 32)); appId 7 with every other field null or 0
        // gives ((7*31+0)*31+0)*31+0 = 208537.
        int result = Long.hashCode(this.appId);
        int result2 = ((result * 31) + (this.vipGroup != null ? this.vipGroup.hashCode() : 0)) * 31;
        int result3 = ((result2 + Integer.hashCode(this.accountType)) * 31) + (this.accountId != null ? this.accountId.hashCode() : 0);
        return result3;
    }

    /**
     * The label starts at app_id, and bizCode, platform and googleId are left out of the text.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("VipInfoByGroupReqData(app_id=");
        sb.append(this.appId);
        sb.append(", vip_group=");
        sb.append(this.vipGroup);
        sb.append(", account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        sb.append(this.accountId);
        sb.append(")");
        return sb.toString();
    }
}

/*
 * Holds platform, google id, app id, vip group, account type and account id under Gson keys, each
 * with a getter and none with a setter or constructor, so they start at 0 or null. equals,
 * hashCode and toString use only appId, vipGroup, accountType and accountId. Platform and googleId
 * are ignored by all three.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class ValidContractByGroupReqData {
    @com.google.gson.annotations.SerializedName("platform")
    private int platform;
    @com.google.gson.annotations.SerializedName("google_id")
    private String googleId;
    @com.google.gson.annotations.SerializedName("app_id")
    private long appId;
    @com.google.gson.annotations.SerializedName("vip_group")
    private String vipGroup;
    @com.google.gson.annotations.SerializedName("account_type")
    private int accountType;
    @com.google.gson.annotations.SerializedName("account_id")
    private String accountId;

    public final String getAccountId() {
        return this.accountId;
    }

    public final int getAccountType() {
        return this.accountType;
    }

    public final long getAppId() {
        return this.appId;
    }

    public final String getGoogleId() {
        return this.googleId;
    }

    public final int getPlatform() {
        return this.platform;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ValidContractByGroupReqData) {
                ValidContractByGroupReqData validContractByGroupReqData = (ValidContractByGroupReqData) obj;
                if (this.appId == validContractByGroupReqData.appId && Intrinsics.areEqual(this.vipGroup, validContractByGroupReqData.vipGroup) && this.accountType == validContractByGroupReqData.accountType && Intrinsics.areEqual(this.accountId, validContractByGroupReqData.accountId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getVipGroup() {
        return this.vipGroup;
    }

    @Override
    public int hashCode() {
        int hashCode = Long.hashCode(this.appId) * 31;
        String vipGroup = this.vipGroup;
        int accountHash = 0;
        int result = ((hashCode + (vipGroup != null ? vipGroup.hashCode() : 0)) * 31 + java.util.Objects.hashCode(this.accountType)) * 31;
        String accountId = this.accountId;
        if (accountId != null) {
            accountHash = accountId.hashCode();
        }
        return result + accountHash;
    }

    @Override
    public String toString() {
        // Text is labelled GetValidContractByGroupReqData and omits platform and googleId.
        StringBuilder sb = new StringBuilder("GetValidContractByGroupReqData(app_id=");
        sb.append(this.appId);
        sb.append(", vip_group=");
        sb.append(this.vipGroup);
        sb.append(", account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        return sb.append(this.accountId).append(")").toString();
    }
}

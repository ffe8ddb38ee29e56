/*
 * Holds platform, app id, account type and account id under Gson keys, with getters and no
 * setters. Equality, hashing and text cover appId, accountType and accountId but not platform.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class ValidContractReqData {
    @com.google.gson.annotations.SerializedName("platform")
    private int platform;
    @com.google.gson.annotations.SerializedName("app_id")
    private long appId;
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

    public final int getPlatform() {
        return this.platform;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ValidContractReqData) {
                ValidContractReqData validContractReqData = (ValidContractReqData) obj;
                if (this.appId == validContractReqData.appId && this.accountType == validContractReqData.accountType && Intrinsics.areEqual(this.accountId, validContractReqData.accountId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = Long.hashCode(this.appId) * 31;
        int result = (hashCode + java.util.Objects.hashCode(this.accountType)) * 31;
        String str = this.accountId;
        return result + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Text is labelled GetValidContractReqData and leaves platform out.
        StringBuilder sb = new StringBuilder("GetValidContractReqData(app_id=");
        sb.append(this.appId);
        sb.append(", account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        return sb.append(this.accountId).append(")").toString();
    }
}

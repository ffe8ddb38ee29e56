/*
 * Holds the request for a user's contract list: app_id, account_type, account_id, platform and
 * google_id. All five have getters, and platform is the only one with a setter.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 获取用户合同列表 请求数据
 *
 */
public final class UserContractReqData {
    /**
     * app id
     */
    @SerializedName("app_id")
    private long appId;
    /**
     * 账号类型
     */
    @SerializedName("account_type")
    private int accountType;
    /**
     * 账号ID
     */
    @SerializedName("account_id")
    private String accountId;
    @SerializedName("platform")
    private int platform;

    @SerializedName("google_id")
    private String googleId;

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

    /**
     * This is the only mutator, and since platform is not part of hashCode or equals, changing it
     * leaves an instance's hash and equality unchanged.
     */
    public final void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * Shows only the three fields used for equality; platform and googleId are left out.
     */
    public String toString() {
        return "UserContractReqData(app_id=" + this.appId + ", account_type=" + this.accountType + ", account_id=" + this.accountId + ")";
    }

    /**
     * Chains appId (folded to 32 bits), accountType and accountId with 31 multipliers; e.g. appId
     * 1, accountType 2 and a null accountId give (1*31 + 2)*31 + 0 = 1023.
     */
    public int hashCode() {
        long l = this.appId;
        int result2 = ((int) (l ^ l >>>  32) * 31) + this.accountType;
        String string = this.accountId;
        return result2 * 31 + (string != null ? string.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof UserContractReqData) {
                UserContractReqData userContractReqData = (UserContractReqData) object;
                if (this.appId == userContractReqData.appId && this.accountType == userContractReqData.accountType && Intrinsics.areEqual(this.accountId, userContractReqData.accountId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

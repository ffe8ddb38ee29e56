/*
 * Request body identifying an app, an account type, an account id and an entrance business code,
 * all kept as strings and bound by Gson under snake_case keys. Only Gson writes the fields, so
 * each missing key leaves null, and getters expose all four. Value equality, hashing and a
 * key=value toString cover every field.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class VipInfoByEntranceReqData {

    @com.google.gson.annotations.SerializedName("app_id")
    private String appId = null;
    @com.google.gson.annotations.SerializedName("account_type")
    private String accountType = null;
    @com.google.gson.annotations.SerializedName("account_id")
    private String accountId = null;
    @com.google.gson.annotations.SerializedName("entrance_biz_code")
    private String entranceBizCode = null;

    public final String getAccountId() {
        return this.accountId;
    }

    public final String getAccountType() {
        return this.accountType;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getEntranceBizCode() {
        return this.entranceBizCode;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VipInfoByEntranceReqData)) {
            return false;
        }
        VipInfoByEntranceReqData that = (VipInfoByEntranceReqData) other;
        // All four strings are compared in a way that tolerates null, so two requests with every
        // field null are equal.
        return Intrinsics.areEqual(this.appId, that.appId) && Intrinsics.areEqual(this.accountType, that.accountType) && Intrinsics.areEqual(this.accountId, that.accountId) && Intrinsics.areEqual(this.entranceBizCode, that.entranceBizCode);
    }

    public final int hashCode() {
        String appId = this.appId;
        // Each step computes (previous + fieldHash) * 31, and the last field is added with no
        // trailing multiply; when every field is null the result is 0.
        int result = (appId != null ? appId.hashCode() : 0) * 31;
        String accountType = this.accountType;
        int result2 = (result + (accountType != null ? accountType.hashCode() : 0)) * 31;
        String accountId = this.accountId;
        int result3 = (result2 + (accountId != null ? accountId.hashCode() : 0)) * 31;
        String entranceBizCode = this.entranceBizCode;
        int entranceBizCodeHash = 0;
        if (entranceBizCode != null) {
            entranceBizCodeHash = entranceBizCode.hashCode();
        }
        return result3 + entranceBizCodeHash;
    }

    /**
     * Prints the raw field values after the JSON key names, and a null field appears as null.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("VipInfoByEntranceReqData(app_id=");
        sb.append(this.appId);
        sb.append(", account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        sb.append(this.accountId);
        sb.append(", entrance_biz_code=");
        sb.append(this.entranceBizCode);
        sb.append(")");
        return sb.toString();
    }
}

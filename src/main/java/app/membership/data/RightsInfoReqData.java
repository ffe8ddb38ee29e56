/*
 * Carries four string identifiers (app, account type, account and commodity) under Gson keys. Each
 * has a getter and none has a setter, so values arrive only through reflective writes such as
 * Gson's. equals requires all four to match with null-safe checks, and hashCode folds the same
 * four in declaration order.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class RightsInfoReqData {
    @com.google.gson.annotations.SerializedName("app_id")
    private String appId;
    @com.google.gson.annotations.SerializedName("account_type")
    private String accountType;
    @com.google.gson.annotations.SerializedName("account_id")
    private String accountId;
    @com.google.gson.annotations.SerializedName("commodity_id")
    private String commodityId;

    public final String getAccountId() {
        return this.accountId;
    }

    public final String getAccountType() {
        return this.accountType;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getCommodityId() {
        return this.commodityId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RightsInfoReqData) {
                RightsInfoReqData rightsInfoReqData = (RightsInfoReqData) obj;
                if (Intrinsics.areEqual(this.appId, rightsInfoReqData.appId) && Intrinsics.areEqual(this.accountType, rightsInfoReqData.accountType) && Intrinsics.areEqual(this.accountId, rightsInfoReqData.accountId) && Intrinsics.areEqual(this.commodityId, rightsInfoReqData.commodityId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String appId = this.appId;
        int commodityHash = 0;
        int hashCode = (appId != null ? appId.hashCode() : 0) * 31;
        String accountType = this.accountType;
        int hashCode2 = (hashCode + (accountType != null ? accountType.hashCode() : 0)) * 31;
        String accountId = this.accountId;
        int hashCode3 = (hashCode2 + (accountId != null ? accountId.hashCode() : 0)) * 31;
        String commodityId = this.commodityId;
        if (commodityId != null) {
            commodityHash = commodityId.hashCode();
        }
        return hashCode3 + commodityHash;
    }

    @Override
    public String toString() {
        // Field order in the text matches the order equals and hashCode use.
        StringBuilder sb = new StringBuilder("RightsInfoReqData(app_id=");
        sb.append(this.appId);
        sb.append(", account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        sb.append(this.accountId);
        sb.append(", commodity_id=");
        return sb.append(this.commodityId).append(")").toString();
    }
}

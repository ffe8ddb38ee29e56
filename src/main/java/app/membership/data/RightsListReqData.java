/*
 * Holds nine query fields, each preset by the constructor to -1 or an empty string so a field
 * never set keeps that value, and each readable through a getter. Only appId, accountType and
 * accountId take part in equals, hashCode and toString. Platform, type, merchant, category, page
 * and count are ignored by all three.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class RightsListReqData {
    @com.google.gson.annotations.SerializedName("app_id")
    private long appId;
    @com.google.gson.annotations.SerializedName("account_type")
    private int accountType;
    @com.google.gson.annotations.SerializedName("account_id")
    private String accountId;
    @com.google.gson.annotations.SerializedName("platform")
    private int platform;
    @com.google.gson.annotations.SerializedName("type")
    private int type;
    @com.google.gson.annotations.SerializedName("merchant")
    private String merchant;
    @com.google.gson.annotations.SerializedName("category")
    private String category;
    @com.google.gson.annotations.SerializedName("page")
    private int page;
    @com.google.gson.annotations.SerializedName("count")
    private int count;

    /**
     * Gson starts from this constructor, so keys missing from the JSON keep these -1 and
     * empty-string defaults.
     */
    public RightsListReqData() {
        this.accountId = "";
        this.accountType = -1;
        this.appId = -1L;
        this.category = "";
        this.count = -1;
        this.merchant = "";
        this.page = -1;
        this.platform = -1;
        this.type = -1;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final int getAccountType() {
        return this.accountType;
    }

    public final long getAppId() {
        return this.appId;
    }

    public final String getCategory() {
        return this.category;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RightsListReqData) {
                RightsListReqData rightsListReqData = (RightsListReqData) obj;
                if (this.appId == rightsListReqData.appId && this.accountType == rightsListReqData.accountType && Intrinsics.areEqual(this.accountId, rightsListReqData.accountId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getMerchant() {
        return this.merchant;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getPlatform() {
        return this.platform;
    }

    @Override
    public int hashCode() {
        int hashCode = Long.hashCode(this.appId) * 31;
        int result = (hashCode + java.util.Objects.hashCode(this.accountType)) * 31;
        String str = this.accountId;
        return result + (str != null ? str.hashCode() : 0);
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RightsListReqData(app_id=");
        sb.append(this.appId);
        sb.append(", account_type=");
        sb.append(this.accountType);
        sb.append(", account_id=");
        return sb.append(this.accountId).append(")").toString();
    }
}

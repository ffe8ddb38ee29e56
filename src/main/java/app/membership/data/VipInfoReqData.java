/*
 * Request body for membership info, identified by app id, commodity id, account type and account
 * id under their JSON keys. All four fields take part in equals, hashCode and toString; only
 * accountId can be null, and then it matches only another null.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class VipInfoReqData
{
    @SerializedName("app_id")
    private long appId;
    @SerializedName("commodity_id")
    private int commodityId;
    @SerializedName("account_type")
    private int accountType;
    @SerializedName("account_id")
    private String accountId;

    public final String getAccountId()
    {
        return this.accountId;
    }

    public final int getAccountType()
    {
        return this.accountType;
    }

    public final long getAppId()
    {
        return this.appId;
    }

    public final int getCommodityId()
    {
        return this.commodityId;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof VipInfoReqData))
            return false;
        VipInfoReqData that = (VipInfoReqData)other;
        // The primitive fields compare by value; accountId goes through areEqual, which calls
        // String.equals when it is not null.
        if ((this.appId != that.appId) || (this.commodityId != that.commodityId) || (this.accountType != that.accountType) || (!Intrinsics.areEqual(this.accountId, that.accountId)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int appIdHash = Long.hashCode(this.appId);
        int commodityHash = (appIdHash * 31 + java.util.Objects.hashCode(this.commodityId)) * 31;
        int accountTypeHash = (commodityHash + java.util.Objects.hashCode(this.accountType)) * 31;
        String id = this.accountId;
        int accountIdHash;
        if (id != null)
            accountIdHash = id.hashCode();
        else
            accountIdHash = 0;
        // Example: appId 1, commodity 2, account type 3 and a null account id give (1 * 31 + 2) *
        // 31 = 1023, then (1023 + 3) * 31 = 31806, plus 0.
        return accountTypeHash + accountIdHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("VipInfoReqData(app_id=");
        builder.append(this.appId);
        builder.append(", commodity_id=");
        builder.append(this.commodityId);
        builder.append(", account_type=");
        builder.append(this.accountType);
        builder.append(", account_id=");
        return builder.append(this.accountId).append(")").toString();
    }
}

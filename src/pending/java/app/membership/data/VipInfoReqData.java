package app.membership.data;

import c.e.a.a.a;
import c.l.c.z.b_2;
import d.l.b.i_2;

/**
 * Request body with four fields. All four take part in equals and hashCode, so two requests that
 * differ only in account type are unequal.
 */
public final class VipInfoReqData
{
    @b_2("app_id")
    private long appId;
    @b_2("commodity_id")
    private int commodityId;
    @b_2("account_type")
    private int accountType;
    @b_2("account_id")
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
        if ((this.appId != that.appId) || (this.commodityId != that.commodityId) || (this.accountType != that.accountType) || (!i_2.a(this.accountId, that.accountId)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // accountId is the only field here that can be null. A null id adds 0 to the hash, and
        // equals still compares the other three fields.
        int appIdHash = Long.hashCode(this.appId);
        int commodityHash = a.m(this.commodityId, appIdHash * 31, 31);
        int accountTypeHash = a.m(this.accountType, commodityHash, 31);
        String id = this.accountId;
        int accountIdHash;
        if (id != null)
            accountIdHash = id.hashCode();
        else
            accountIdHash = 0;
        return accountTypeHash + accountIdHash;
    }

    @Override
    public String toString()
    {
        // The text form uses the wire names such as app_id and commodity_id, not the Java field
        // names.
        StringBuilder builder = a.j0("VipInfoReqData(app_id=");
        builder.append(this.appId);
        builder.append(", commodity_id=");
        builder.append(this.commodityId);
        builder.append(", account_type=");
        builder.append(this.accountType);
        builder.append(", account_id=");
        return a.W(builder, this.accountId, ")");
    }
}

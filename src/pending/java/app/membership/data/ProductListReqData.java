package app.membership.data;

import c.e.a.a.a;
import c.l.c.z.b_2;

/**
 * Identity rests on appId alone. countryCode, supplierId, uid, productType, platform and
 * memberType are ignored by equals and hashCode, and toString shows only app_id. So requests for
 * different uids under the same app compare equal.
 */
public final class ProductListReqData
{
    @b_2("country_code")
    private String countryCode;
    @b_2("app_id")
    private long appId;
    @b_2("supplier_id")
    private int supplierId;
    @b_2("uid")
    private String uid;
    @b_2("product_type")
    private int productType;
    @b_2("platform")
    private int platform;
    @b_2("member_type")
    private int memberType;

    public final long getAppId()
    {
        return this.appId;
    }

    public final String getCountryCode()
    {
        return this.countryCode;
    }

    public final int getMemberType()
    {
        return this.memberType;
    }

    public final int getPlatform()
    {
        return this.platform;
    }

    public final int getProductType()
    {
        return this.productType;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof ProductListReqData))
            return false;
        if (this.appId != ((ProductListReqData)other).appId)
            return false;
        return true;
    }

    public final int getSupplierId()
    {
        return this.supplierId;
    }

    public final String getUid()
    {
        return this.uid;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(this.appId);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = a.j0("ProductListReqData(app_id=");
        return a.Q(builder, this.appId, ")");
    }
}

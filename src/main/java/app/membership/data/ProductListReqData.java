/*
 * Request body for a product list, carrying country, app, supplier, user, product type, platform
 * and member type under their JSON keys. Only appId decides equality and hash, and toString prints
 * only app_id, so requests for different users or countries under the same app id compare equal
 * and print identically.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;

public final class ProductListReqData
{
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("app_id")
    private long appId;
    @SerializedName("supplier_id")
    private int supplierId;
    @SerializedName("uid")
    private String uid;
    @SerializedName("product_type")
    private int productType;
    @SerializedName("platform")
    private int platform;
    @SerializedName("member_type")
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
        // Every other field is ignored here, matching the single-field hashCode below.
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
        // Long.hashCode XORs the two 32-bit halves: appId 5 gives 5, and an id of 2^32 gives 1.
        return Long.hashCode(this.appId);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("ProductListReqData(app_id=");
        return builder.append(this.appId).append(")").toString();
    }
}

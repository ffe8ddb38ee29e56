/*
 * Carries a product-ID string and a country code bound to Gson keys. Both are read through getters
 * and have no setters, and equality and hashing use both strings with null-safe checks.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class ProductQueryData {
    @com.google.gson.annotations.SerializedName("product_ids")
    private String productIds;
    @com.google.gson.annotations.SerializedName("country_code")
    private String countryCode;

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final String getProductIds() {
        return this.productIds;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ProductQueryData) {
                ProductQueryData productQueryData = (ProductQueryData) obj;
                if (Intrinsics.areEqual(this.productIds, productQueryData.productIds) && Intrinsics.areEqual(this.countryCode, productQueryData.countryCode)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String productIds = this.productIds;
        int countryHash = 0;
        int hashCode = (productIds != null ? productIds.hashCode() : 0) * 31;
        String countryCode = this.countryCode;
        if (countryCode != null) {
            countryHash = countryCode.hashCode();
        }
        return hashCode + countryHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("QueryProductByIdsData(product_ids=");
        sb.append(this.productIds);
        sb.append(", country_code=");
        return sb.append(this.countryCode).append(")").toString();
    }
}

/*
 * Holds three string identifiers bound to Gson keys and exposes each through a getter, with no
 * setters. equals and hashCode compare all three with null-safe checks.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class RenewLevelReqData {
    @com.google.gson.annotations.SerializedName("app_id")
    private String appId;
    /**
     * The key google_order_Id has a capital I, and Gson matches names exactly, so JSON using
     * google_order_id would leave this field null.
     */
    @com.google.gson.annotations.SerializedName("google_order_Id")
    private String googleOrderId;
    @com.google.gson.annotations.SerializedName("product_id")
    private String productId;

    public final String getAppId() {
        return this.appId;
    }

    public final String getGoogleOrderId() {
        return this.googleOrderId;
    }

    public final String getProductId() {
        return this.productId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RenewLevelReqData) {
                RenewLevelReqData renewLevelReqData = (RenewLevelReqData) obj;
                if (Intrinsics.areEqual(this.appId, renewLevelReqData.appId) && Intrinsics.areEqual(this.googleOrderId, renewLevelReqData.googleOrderId) && Intrinsics.areEqual(this.productId, renewLevelReqData.productId)) {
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
        int productHash = 0;
        int hashCode = (appId != null ? appId.hashCode() : 0) * 31;
        String googleOrderId = this.googleOrderId;
        int hashCode2 = (hashCode + (googleOrderId != null ? googleOrderId.hashCode() : 0)) * 31;
        String productId = this.productId;
        if (productId != null) {
            productHash = productId.hashCode();
        }
        return hashCode2 + productHash;
    }

    @Override
    public String toString() {
        // Prints the JSON key names, including the capitalised google_order_Id, not the Java field
        // names.
        StringBuilder sb = new StringBuilder("RenewLevelReqData(app_id=");
        sb.append(this.appId);
        sb.append(", google_order_Id=");
        sb.append(this.googleOrderId);
        sb.append(", product_id=");
        return sb.append(this.productId).append(")").toString();
    }
}

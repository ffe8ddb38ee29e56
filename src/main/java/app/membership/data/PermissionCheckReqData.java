/*
 * Request body naming a product_id, a numeric buyer_type and a buyer_id, filled by Gson and read
 * through getters. Only Gson writes the fields, so missing keys leave the strings null and the
 * buyer type 0. equals, hashCode and toString treat all three fields as the value.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionCheckReqData {

    @com.google.gson.annotations.SerializedName("product_id")
    private String productId = null;
    @com.google.gson.annotations.SerializedName("buyer_type")
    private int buyerType = 0;
    @com.google.gson.annotations.SerializedName("buyer_id")
    private String buyerId = null;

    public final String getBuyerId() {
        return this.buyerId;
    }

    public final int getBuyerType() {
        return this.buyerType;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PermissionCheckReqData)) {
            return false;
        }
        PermissionCheckReqData that = (PermissionCheckReqData) other;
        // The int buyerType is compared with ==, and the two strings are compared in a way that
        // tolerates null.
        return Intrinsics.areEqual(this.productId, that.productId) && this.buyerType == that.buyerType && Intrinsics.areEqual(this.buyerId, that.buyerId);
    }

    public final int hashCode() {
        String productId = this.productId;
        // Example: productId null, buyerType 2 and buyerId null give (0*31+2)*31+0 = 62.
        int result = ((productId != null ? productId.hashCode() : 0) * 31) + Integer.hashCode(this.buyerType);
        int result2 = (result * 31) + (this.buyerId != null ? this.buyerId.hashCode() : 0);
        return result2;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PermissionCheckReqData(product_id=");
        sb.append(this.productId);
        sb.append(", buyer_type=");
        sb.append(this.buyerType);
        sb.append(", buyer_id=");
        sb.append(this.buyerId);
        sb.append(")");
        return sb.toString();
    }
}

/*
 * Gson request model for creating a transaction, carrying product, buyer, promotion, transfer and
 * platform fields, of which only transferId and transferData can change after creation. The
 * platform value is what PayChannelManager reads to choose a payment handler. Equality, hashing
 * and toString cover only productId, buyerType, buyerId and productType, so two requests that
 * differ only in promotion, transfer, third-party product, group or platform compare equal.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionCreateReqData {
    @SerializedName(value = "product_id")
    private String      productId;
    @SerializedName(value = "buyer_type")
    private int         buyerType;
    @SerializedName(value = "buyer_id")
    private String      buyerId;
    @SerializedName(value = "product_type")
    private int         productType;
    @SerializedName(value = "promotion_id")
    private long        promotionId;
    @SerializedName(value = "transfer_id")
    private String      transferId;
    /**
     * The JSON key here is transferData in camel case, matching the field name rather than the
     * snake-case style of the other keys.
     */
    @SerializedName(value = "transferData")
    private TransferData transferData;
    @SerializedName(value = "third_product_id")
    private String      thirdProductId;
    @SerializedName(value = "product_group_id")
    private String      productGroupId;
    @SerializedName(value = "platform")
    private int         platform;

    public final String getProductId() {
        return this.productId;
    }

    public final int getBuyerType() {
        return this.buyerType;
    }

    public final String getBuyerId() {
        return this.buyerId;
    }

    public final long getPromotionId() {
        return this.promotionId;
    }

    public final String getTransferId() {
        return this.transferId;
    }

    public final void setTransferId(String transferId) {
        // Rejects null by throwing, whereas setTransferData below accepts null.
        Intrinsics.checkNotNullParameter(transferId, "<set-?>");
        this.transferId = transferId;
    }

    public final TransferData getTransferData() {
        return this.transferData;
    }

    public final void setTransferData(TransferData transferData) {
        this.transferData = transferData;
    }

    public final int getPlatform() {
        return this.platform;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransactionCreateReqData)) {
            return false;
        }
        TransactionCreateReqData data = (TransactionCreateReqData) other;
        return Intrinsics.areEqual(this.productId, data.productId)
                && this.buyerType == data.buyerType
                && Intrinsics.areEqual(this.buyerId, data.buyerId)
                && this.productType == data.productType;
    }

    @Override
    public int hashCode() {
        // Worked through: productId and buyerId null, buyerType 2 and productType 1 give
        // ((0*31+2)*31+0)*31+1 = 1923.
        int result = (this.productId != null ? this.productId.hashCode() : 0) * 31;
        result = (Integer.hashCode(this.buyerType) + result) * 31;
        result = (result + (this.buyerId != null ? this.buyerId.hashCode() : 0)) * 31;
        return Integer.hashCode(this.productType) + result;
    }

    @Override
    public String toString() {
        return "TransactionCreateReqData(product_id=" + this.productId
                + ", buyer_type=" + this.buyerType
                + ", buyer_id=" + this.buyerId
                + ", product_type=" + this.productType + ")";
    }

}

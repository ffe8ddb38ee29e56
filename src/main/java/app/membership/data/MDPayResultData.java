/*
 * Describes a payment result as an integer transaction_type and a string transaction_id, and
 * compares by both.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 支付结果数据
 *
 */
public final class MDPayResultData {

    /**
     * 交易类型
     */
    @SerializedName("transaction_type")
    private int transactionType;
    /**
     * 交易流水号
     */
    @SerializedName("transaction_id")
    private String transactionId;

    public String toString() {
        return "MDPayResultData(transaction_type=" + this.transactionType + ", transaction_id=" + this.transactionId + ")";
    }

    /**
     * Integer.hashCode returns the int itself, so the hash is transactionType*31 plus
     * transactionId's hash, or 0 for a null id; e.g. type 3 with a null id gives 93.
     */
    public int hashCode() {
        return ((Integer.hashCode(this.transactionType) * 31) + (this.transactionId != null ? this.transactionId.hashCode() : 0));
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof MDPayResultData) {
                MDPayResultData mDPayResultData = (MDPayResultData) object;
                // The type is compared with == and the id with a null-safe equals, so two null ids
                // match.
                if (this.transactionType == mDPayResultData.transactionType && Intrinsics.areEqual(this.transactionId, mDPayResultData.transactionId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

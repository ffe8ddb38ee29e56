/*
 * Carries a transactionId, a data string and an orderId, bound to JSON by Gson and compared by
 * value. The three-argument constructor requires transactionId and data to be non-null but accepts
 * a null orderId. The no-arg constructor passes empty strings through it.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class PayInfoData {

    @com.google.gson.annotations.SerializedName("transactionId")
    private String transactionId;
    @com.google.gson.annotations.SerializedName("data")
    private String data;
    @com.google.gson.annotations.SerializedName("orderId")
    private String orderId;

    /**
     * Gives Gson a no-arg constructor, so fields start as empty strings and are replaced only for
     * keys present in the JSON.
     */
    public PayInfoData() {
        this("", "", "");
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PayInfoData)) {
            return false;
        }
        PayInfoData that = (PayInfoData) other;
        return Intrinsics.areEqual(this.transactionId, that.transactionId) && Intrinsics.areEqual(this.data, that.data) && Intrinsics.areEqual(this.orderId, that.orderId);
    }

    public final int hashCode() {
        String transactionId = this.transactionId;
        // Folds transactionId, data and orderId with multiplier 31; the default instance ("", "",
        // "") hashes to 0.
        int result = (transactionId != null ? transactionId.hashCode() : 0) * 31;
        String data = this.data;
        int result2 = (result + (data != null ? data.hashCode() : 0)) * 31;
        String orderId = this.orderId;
        int orderIdHash = 0;
        if (orderId != null) {
            orderIdHash = orderId.hashCode();
        }
        return result2 + orderIdHash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PayInfoData(transactionId=");
        sb.append(this.transactionId);
        sb.append(", data=");
        sb.append(this.data);
        sb.append(", orderId=");
        sb.append(this.orderId);
        sb.append(")");
        return sb.toString();
    }

    public PayInfoData(String transactionId, String data, String orderId) {
        // Throws, naming the parameter, if transactionId or data is null; orderId has no check and
        // may be null.
        Intrinsics.checkNotNullParameter(transactionId, "transactionId");
        Intrinsics.checkNotNullParameter(data, "data");
        this.transactionId = transactionId;
        this.data = data;
        this.orderId = orderId;
    }
}

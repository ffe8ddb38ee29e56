/*
 * Pairs a boxed transaction type with a transaction id. Both are set once in the constructor and
 * read through getters, and the Gson keys transaction_type and transaction_id define the JSON
 * names.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressCheckData2 {
    @com.google.gson.annotations.SerializedName("transaction_type")
    private Integer transactionType;
    @com.google.gson.annotations.SerializedName("transaction_id")
    private String transactionId;

    /**
     * Either argument may be null. The boxed Integer lets an absent type stay null instead of
     * becoming 0, and a default Gson leaves null fields out when serializing.
     */
    public ProgressCheckData2(Integer transactionType, String transactionId) {
        this.transactionType = transactionType;
        this.transactionId = transactionId;
    }

    public final String getTransactionId() {
        return this.transactionId;
    }

    public final Integer getTransactionType() {
        return this.transactionType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ProgressCheckData2) {
                ProgressCheckData2 progressCheckData2 = (ProgressCheckData2) obj;
                if (Intrinsics.areEqual(this.transactionType, progressCheckData2.transactionType) && Intrinsics.areEqual(this.transactionId, progressCheckData2.transactionId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Integer num = this.transactionType;
        int idHash = 0;
        int hashCode = (num != null ? num.hashCode() : 0) * 31;
        String str = this.transactionId;
        if (str != null) {
            idHash = str.hashCode();
        }
        return hashCode + idHash;
    }

    @Override
    public String toString() {
        // Text is labelled ProgressCheckReqData rather than the class name.
        StringBuilder sb = new StringBuilder("ProgressCheckReqData(transaction_type=");
        sb.append(this.transactionType);
        sb.append(", transaction_id=");
        return sb.append(this.transactionId).append(")").toString();
    }
}

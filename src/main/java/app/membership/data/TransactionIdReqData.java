/*
 * Pairs a long app id with a purchase_tokens string under Gson keys. It has no constructor,
 * setters or getters, so fields start at 0 and null and change only through reflection such as
 * Gson's.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class TransactionIdReqData {
    @com.google.gson.annotations.SerializedName("app_id")
    private long appId;
    @com.google.gson.annotations.SerializedName("purchase_tokens")
    private String purchaseTokens;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TransactionIdReqData) {
                TransactionIdReqData transactionIdReqData = (TransactionIdReqData) obj;
                if (this.appId == transactionIdReqData.appId && Intrinsics.areEqual(this.purchaseTokens, transactionIdReqData.purchaseTokens)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = Long.hashCode(this.appId) * 31;
        String str = this.purchaseTokens;
        return hashCode + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Text is labelled GetTransactionIdReqData rather than the class name.
        StringBuilder sb = new StringBuilder("GetTransactionIdReqData(app_id=");
        sb.append(this.appId);
        sb.append(", purchase_tokens=");
        return sb.append(this.purchaseTokens).append(")").toString();
    }
}

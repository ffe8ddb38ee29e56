/*
 * Read-only Gson model of a created transaction: its type, id, financial content and pay mode,
 * exposed through getters and compared on all four fields. No setters exist, so values come only
 * from deserialization or from the constructor defaults.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionCreateData {
    @SerializedName(value = "transaction_type")
    private int         transactionType;
    @SerializedName(value = "transaction_id")
    private String      transactionId;
    @SerializedName(value = "financial_content")
    private String      financialContent;
    @SerializedName(value = "pay_mode")
    private int         payMode;

    public final int getTransactionType() {
        return this.transactionType;
    }

    public final String getTransactionId() {
        return this.transactionId;
    }

    public final String getFinancialContent() {
        return this.financialContent;
    }

    public final int getPayMode() {
        return this.payMode;
    }

    /**
     * Only the two strings get defaults here; the ints stay at 0, so an instance built without
     * JSON has type 0, pay mode 0 and two empty strings rather than nulls.
     */
    public TransactionCreateData() {
        this.transactionId = "";
        this.financialContent = "";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransactionCreateData)) {
            return false;
        }
        TransactionCreateData data = (TransactionCreateData) other;
        return this.transactionType == data.transactionType
                && Intrinsics.areEqual(this.transactionId, data.transactionId)
                && Intrinsics.areEqual(this.financialContent, data.financialContent)
                && this.payMode == data.payMode;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 before the next field is added: type 1, both strings empty
        // and pay mode 2 give ((1*31+0)*31+0)*31+2 = 29793.
        int result = Integer.hashCode(this.transactionType) * 31;
        result = (result + (this.transactionId != null ? this.transactionId.hashCode() : 0)) * 31;
        result = (result + (this.financialContent != null ? this.financialContent.hashCode() : 0)) * 31;
        return Integer.hashCode(this.payMode) + result;
    }

    @Override
    public String toString() {
        return "TransactionCreateData(transaction_type=" + this.transactionType
                + ", transaction_id=" + this.transactionId
                + ", financial_content=" + this.financialContent
                + ", pay_mode=" + this.payMode + ")";
    }
}

/*
 * Identifies a virtual-currency settlement by its transaction type and id, both longs read from
 * the annotated JSON keys. Equality needs both to match, and the hash folds the type in before the
 * id.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;

public final class VirtualCurrencySettlementData
{
    @SerializedName("transaction_type")
    private long transactionType;
    @SerializedName("transaction_id")
    private long transactionId;

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof VirtualCurrencySettlementData))
            return false;
        VirtualCurrencySettlementData that = (VirtualCurrencySettlementData)other;
        if ((this.transactionType != that.transactionType) || (this.transactionId != that.transactionId))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int typeHash = Long.hashCode(this.transactionType);
        // Type 1 and id 7 give 1 * 31 + 7 = 38, while type 7 and id 1 give 218, so the order of
        // the two fields changes the hash.
        return Long.hashCode(this.transactionId) + typeHash * 31;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("VirtualCurrencySettlementData(transactionType=");
        builder.append(this.transactionType);
        builder.append(", transactionId=");
        return builder.append(this.transactionId).append(")").toString();
    }
}

/*
 * Records the progress of a transaction: its type, id, overall status, delivery status and pay
 * status, each read from its JSON key. The constructor zeroes every field, so any value missing
 * from the response reads as 0. Only payStatus and transactionId have getters, but all five fields
 * take part in equals, hashCode and toString.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;

public final class ProgressCheckData
{
    @SerializedName("transaction_type")
    private int transactionType;
    @SerializedName("transaction_id")
    private long transactionId;
    @SerializedName("transaction_status")
    private int transactionStatus;
    @SerializedName("delivery_status")
    private int deliveryStatus;
    @SerializedName("pay_status")
    private int payStatus;

    public ProgressCheckData()
    {
        this.transactionType = 0;
        // A response without transaction_id therefore leaves 0 here, which reads the same as an id
        // of 0 sent explicitly.
        this.transactionId = 0;
        this.transactionStatus = 0;
        this.deliveryStatus = 0;
        this.payStatus = 0;
    }

    public final int getPayStatus()
    {
        return this.payStatus;
    }

    public final long getTransactionId()
    {
        return this.transactionId;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof ProgressCheckData))
            return false;
        ProgressCheckData that = (ProgressCheckData)other;
        // Two checks are equal only when all five numbers are identical.
        if ((this.transactionType != that.transactionType) || (this.transactionId != that.transactionId) || (this.transactionStatus != that.transactionStatus) || (this.deliveryStatus != that.deliveryStatus) || (this.payStatus != that.payStatus))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int typeHash = Integer.hashCode(this.transactionType);
        int idHash = (typeHash * 31 + java.util.Objects.hashCode(this.transactionId)) * 31;
        int statusHash = (idHash + java.util.Objects.hashCode(this.transactionStatus)) * 31;
        int deliveryHash = (statusHash + java.util.Objects.hashCode(this.deliveryStatus)) * 31;
        // Folds type, id, status, delivery and pay in that order with 31; type 1, id 2 and the
        // rest 0 give 1023, then 31713, then 983103.
        return Integer.hashCode(this.payStatus) + deliveryHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("ProgressCheckData(transaction_type=");
        builder.append(this.transactionType);
        builder.append(", transaction_id=");
        builder.append(this.transactionId);
        builder.append(", transaction_status=");
        builder.append(this.transactionStatus);
        builder.append(", delivery_status=");
        builder.append(this.deliveryStatus);
        builder.append(", pay_status=");
        return builder.append(this.payStatus).append(")").toString();
    }
}

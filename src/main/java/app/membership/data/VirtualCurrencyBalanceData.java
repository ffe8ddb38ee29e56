/*
 * Holds two virtual-currency balances read as longs from the "meidou_balance" and "meiye_balance"
 * keys. With no constructor or setter, an unset balance reads as 0; equality, hash and toString
 * use both values.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;

public final class VirtualCurrencyBalanceData
{
    @SerializedName("meidou_balance")
    private long meidouBalance;
    @SerializedName("meiye_balance")
    private long meiyeBalance;

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof VirtualCurrencyBalanceData))
            return false;
        VirtualCurrencyBalanceData that = (VirtualCurrencyBalanceData)other;
        if ((this.meidouBalance != that.meidouBalance) || (this.meiyeBalance != that.meiyeBalance))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int meidouHash = Long.hashCode(this.meidouBalance);
        // Each balance is reduced to 32 bits first; balances 2 and 5 give 2 * 31 + 5 = 67.
        return Long.hashCode(this.meiyeBalance) + meidouHash * 31;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("VirtualCurrencyBalanceData(meidouBalance=");
        builder.append(this.meidouBalance);
        builder.append(", meiyeBalance=");
        return builder.append(this.meiyeBalance).append(")").toString();
    }
}

/*
 * Gson model holding one balance number read from the JSON key balance, compared by value on that
 * number.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;

public final class MDBalanceData {
    @SerializedName(value = "balance")
    private long balance;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MDBalanceData)) {
            return false;
        }
        MDBalanceData data = (MDBalanceData) other;
        return this.balance == data.balance;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high 32 bits into the low ones, so a balance of 5 hashes to 5.
        return Long.hashCode(this.balance);
    }

    @Override
    public String toString() {
        return "MDBalanceData(balance=" + this.balance + ")";
    }
}

/*
 * Holds a redeem code length and a prefix list filled by Gson. With no constructor or setters,
 * keys the JSON omits leave the length at 0 and the list null.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class RedeemPrefixData {
    @com.google.gson.annotations.SerializedName("redeem_code_length")
    private int redeemCodeLength;
    @com.google.gson.annotations.SerializedName("prefix_list")
    private List<Object> prefixList;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RedeemPrefixData) {
                RedeemPrefixData redeemPrefixData = (RedeemPrefixData) obj;
                if (this.redeemCodeLength == redeemPrefixData.redeemCodeLength && Intrinsics.areEqual(this.prefixList, redeemPrefixData.prefixList)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = Integer.hashCode(this.redeemCodeLength) * 31;
        List<Object> list = this.prefixList;
        return hashCode + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GetRedeemPrefixData(redeem_code_length=");
        sb.append(this.redeemCodeLength);
        sb.append(", prefix_list=");
        return sb.append(this.prefixList).append(")").toString();
    }
}

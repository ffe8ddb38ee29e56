/*
 * Wraps a JSON data array whose elements Gson reads as generic objects. Equality and hashing defer
 * to the list under the List contract, so element order matters, and a null list, the starting
 * value, equals only null and hashes to 0.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class ValidContractData {
    @com.google.gson.annotations.SerializedName("data")
    private List<Object> data = null;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ValidContractData) {
                ValidContractData validContractData = (ValidContractData) obj;
                if (Intrinsics.areEqual(this.data, validContractData.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<Object> list = this.data;
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GetValidContractData(data=");
        return sb.append(this.data).append(")").toString();
    }
}

/*
 * Wraps a JSON data array whose elements Gson reads as generic objects. The explicit null start
 * means a missing key leaves the list null, which equals only another null list and hashes to 0.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class RightsListData {
    @com.google.gson.annotations.SerializedName("data")
    private List<Object> data = null;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RightsListData) {
                RightsListData rightsListData = (RightsListData) obj;
                // Equality follows the List contract, so the same elements in a different order
                // are unequal.
                if (Intrinsics.areEqual(this.data, rightsListData.data)) {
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
        StringBuilder sb = new StringBuilder("RightsListData(data=");
        return sb.append(this.data).append(")").toString();
    }
}

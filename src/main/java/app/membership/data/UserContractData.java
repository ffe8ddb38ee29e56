/*
 * Wraps the list of a user's contract entries, read from the JSON key data, and delegates equality
 * and hashing to that list.
 */
package app.membership.data;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 获取用户合同列表 响应数据
 *
 */
public final class UserContractData {
    /**
     * 用户的合同信息
     */
    @SerializedName("data")
    private List<Object> data = null;

    public String toString() {
        return "UserContractData(data=" + this.data + ")";
    }

    /**
     * A null list hashes to 0 while an empty list hashes to 1 under the List contract, and equals
     * also treats null and empty as different.
     */
    public int hashCode() {
        List<Object> list = this.data;
        return list != null ? list.hashCode() : 0;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof UserContractData) {
                UserContractData userContractData = (UserContractData) object;
                if (Intrinsics.areEqual(this.data, userContractData.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

/*
 * Holds one page of recharge records, a cursor string and an untyped list, and both start out
 * non-null.
 */
package app.membership.data;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 充值记录响应数据
 *
 */
public final class MDReChargeData {

    /**
     * 分页游标
     */
    @SerializedName("cursor")
    private String cursor = "";
    /**
     * 充值记录列表
     */
    @SerializedName("list")
    private List<Object> list = EmptyList.INSTANCE;

    /**
     * Field initializers run as part of this constructor, so a fresh instance has cursor "" and
     * the immutable Kotlin EmptyList; adding to that list throws UnsupportedOperationException.
     */
    public MDReChargeData() {
    }

    public String toString() {
        return "MDReChargeData(cursor=" + this.cursor + ", list=" + this.list + ")";
    }

    /**
     * For a fresh instance the hash is "".hashCode()*31 plus EmptyList's hash of 1, i.e. 0*31 + 1
     * = 1.
     */
    public int hashCode() {
        String string = this.cursor;
        int result2 = (string != null ? string.hashCode() : 0) * 31;
        List<Object> list = this.list;
        return result2 + (list != null ? list.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof MDReChargeData) {
                MDReChargeData mDReChargeData = (MDReChargeData) object;
                if (Intrinsics.areEqual(this.cursor, mDReChargeData.cursor) && Intrinsics.areEqual(this.list, mDReChargeData.list)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

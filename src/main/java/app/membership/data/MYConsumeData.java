/*
 * Holds one page of consumption records as an untyped list plus a cursor string, with list ordered
 * before cursor in hash, equals and toString.
 */
package app.membership.data;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class MYConsumeData {

    @SerializedName("cursor")
    private String cursor;

    @SerializedName("list")
    private List<Object> list;

    /**
     * Starts with the immutable Kotlin EmptyList and an empty cursor, so neither field is null
     * until something replaces it.
     */
    public MYConsumeData() {
        this.list = EmptyList.INSTANCE;
        this.cursor = "";
    }

    public String toString() {
        return "MYConsumeData(list=" + this.list + ", cursor=" + this.cursor + ")";
    }

    /**
     * A fresh instance hashes to EmptyList's 1 times 31 plus the empty cursor's 0, which is 31.
     */
    public int hashCode() {
        List<Object> arrayList = this.list;
        int result2 = ((arrayList != null ? arrayList.hashCode() : 0) * 31);
        String string = this.cursor;
        return result2 + (string != null ? string.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof MYConsumeData) {
                MYConsumeData mYConsumeData = (MYConsumeData) object;
                if (Intrinsics.areEqual(this.list, mYConsumeData.list) && Intrinsics.areEqual(this.cursor, mYConsumeData.cursor)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

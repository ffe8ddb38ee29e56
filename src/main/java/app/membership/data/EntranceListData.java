/*
 * Gson-bound reply holding an untyped data list next to the same code, error_code and message
 * fields as CommonData, with value-based equals, hashCode and toString. The list elements have no
 * declared type, so Gson fills them with its generic representations of JSON values, and callers
 * must cast or re-map them.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class EntranceListData {

    /**
     * Stays null when the JSON has no data key; an empty JSON array gives an empty list instead.
     */
    @com.google.gson.annotations.SerializedName("data")
    private List<Object> data = null;
    @com.google.gson.annotations.SerializedName("code")
    private int code = 0;
    @com.google.gson.annotations.SerializedName("error_code")
    private String errorCode = "";
    @com.google.gson.annotations.SerializedName("message")
    private String message = "";

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EntranceListData)) {
            return false;
        }
        EntranceListData that = (EntranceListData) other;
        // List equality is element by element and depends on order.
        return Intrinsics.areEqual(this.data, that.data) && this.code == that.code && Intrinsics.areEqual(this.errorCode, that.errorCode) && Intrinsics.areEqual(this.message, that.message);
    }

    public final int hashCode() {
        // A null list contributes 0 and an empty list contributes 1, so the two cases hash and
        // compare differently.
        int result = (this.data != null ? this.data.hashCode() : 0) * 31;
        int result2 = ((((result + Integer.hashCode(this.code)) * 31) + (this.errorCode != null ? this.errorCode.hashCode() : 0)) * 31) + (this.message != null ? this.message.hashCode() : 0);
        return result2;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("EntranceListData(data=");
        sb.append(this.data);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(", error_code=");
        sb.append(this.errorCode);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(")");
        return sb.toString();
    }
}

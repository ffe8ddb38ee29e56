/*
 * Gson-bound status triple of a numeric code, an error_code string and a message, compared, hashed
 * and printed by value.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;

public final class CommonData {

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
        if (!(other instanceof CommonData)) {
            return false;
        }
        CommonData that = (CommonData) other;
        return this.code == that.code && Intrinsics.areEqual(this.errorCode, that.errorCode) && Intrinsics.areEqual(this.message, that.message);
    }

    /**
     * Folds code, errorCode and message with multiplier 31; code 1 with both strings empty gives
     * (1*31+0)*31+0 = 961.
     */
    public final int hashCode() {
        int result = Integer.hashCode(this.code);
        int result2 = ((result * 31) + (this.errorCode != null ? this.errorCode.hashCode() : 0)) * 31;
        int messageHash = 0;
        if (this.message != null) {
            messageHash = this.message.hashCode();
        }
        return result2 + messageHash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CommonData(code=");
        sb.append(this.code);
        sb.append(", error_code=");
        sb.append(this.errorCode);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(")");
        return sb.toString();
    }
}

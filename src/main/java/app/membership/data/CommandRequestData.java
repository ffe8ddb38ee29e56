/*
 * Holds one request description read from JSON by Gson: a url, a method, a header map, a timeout,
 * a string-to-string data map and a uid, each bound by its @SerializedName key. Nothing in the
 * class writes the fields, so their values come from Gson's reflective field setting. Any key
 * missing from the JSON keeps the initializer value, which is null, or 0 for timeout. Getters
 * expose url, method, data and uid; header and timeout are read only by equals, hashCode and
 * toString, which treat all six fields as the value.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;
import java.util.Map;

public final class CommandRequestData {

    @com.google.gson.annotations.SerializedName("url")
    private String url = null;
    @com.google.gson.annotations.SerializedName("method")
    private String method = null;
    @com.google.gson.annotations.SerializedName("header")
    private Map<String, String> header = null;
    @com.google.gson.annotations.SerializedName("timeout")
    private long timeout = 0;
    @com.google.gson.annotations.SerializedName("data")
    private HashMap<String, String> data = null;
    @com.google.gson.annotations.SerializedName("uid")
    private String uid = null;

    public final HashMap<String, String> getData() {
        return this.data;
    }

    public final String getMethod() {
        return this.method;
    }

    public final String getUid() {
        return this.uid;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CommandRequestData)) {
            return false;
        }
        CommandRequestData that = (CommandRequestData) other;
        // Two nulls count as equal through Intrinsics.areEqual, and header and data are compared
        // with Map.equals, so the order of entries does not matter.
        return Intrinsics.areEqual(this.url, that.url) && Intrinsics.areEqual(this.method, that.method) && Intrinsics.areEqual(this.header, that.header) && this.timeout == that.timeout && Intrinsics.areEqual(this.data, that.data) && Intrinsics.areEqual(this.uid, that.uid);
    }

    public final int hashCode() {
        String url = this.url;
        // Folds the fields in declared order as h = h * 31 + fieldHash, with null adding 0; with
        // every field null and timeout 0 the result is 0.
        int result = ((url != null ? url.hashCode() : 0) * 31) + (this.method != null ? this.method.hashCode() : 0);
        int result2 = ((result * 31) + (this.header != null ? this.header.hashCode() : 0)) * 31;
        int result3 = ((((result2 + Long.hashCode(this.timeout)) * 31) + (this.data != null ? this.data.hashCode() : 0)) * 31) + (this.uid != null ? this.uid.hashCode() : 0);
        return result3;
    }

    /**
     * Prints every field, including the full contents of the header and data maps.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("CommandRequestData(url=");
        sb.append(this.url);
        sb.append(", method=");
        sb.append(this.method);
        sb.append(", header=");
        sb.append(this.header);
        sb.append(", timeout=");
        sb.append(this.timeout);
        sb.append(", data=");
        sb.append(this.data);
        sb.append(", uid=");
        sb.append(this.uid);
        sb.append(")");
        return sb.toString();
    }
}

/*
 * Gson model for one page of a list response: an untyped list under list and a cursor string under
 * cursor, compared by value on both.
 */
package app.membership.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;

public final class MDConsumeData {
    @SerializedName(value = "list")
    private List<Object> list;
    @SerializedName(value = "cursor")
    private String cursor;

    /**
     * Starts with Kotlin's shared empty list and an empty cursor, so an instance built without
     * JSON has no null field for equals, hashCode or toString to meet.
     */
    public MDConsumeData() {
        List list = EmptyList.INSTANCE;
        Intrinsics.checkNotNullParameter(list, "list");
        this.list = list;
        this.cursor = "";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MDConsumeData)) {
            return false;
        }
        MDConsumeData data = (MDConsumeData) other;
        return Intrinsics.areEqual(this.list, data.list) && Intrinsics.areEqual(this.cursor, data.cursor);
    }

    @Override
    public int hashCode() {
        // An empty list hashes to 1 and an empty string to 0, so a default instance hashes to
        // 1*31+0 = 31.
        int result = (this.list != null ? this.list.hashCode() : 0) * 31;
        return result + (this.cursor != null ? this.cursor.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MDConsumeData(list=" + this.list + ", cursor=" + this.cursor + ")";
    }
}

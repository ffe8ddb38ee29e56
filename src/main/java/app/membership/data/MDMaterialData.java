/*
 * Gson model wrapping the untyped list found under the JSON key data, compared by value on that
 * list.
 */
package app.membership.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;

public final class MDMaterialData {
    @SerializedName(value = "data")
    private List<Object> data;

    /**
     * Starts with Kotlin's shared empty list, so a freshly built instance compares and hashes as
     * an empty list rather than as null.
     */
    public MDMaterialData() {
        List list = EmptyList.INSTANCE;
        Intrinsics.checkNotNullParameter(list, "data");
        this.data = list;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MDMaterialData)) {
            return false;
        }
        MDMaterialData material = (MDMaterialData) other;
        return Intrinsics.areEqual(this.data, material.data);
    }

    @Override
    public int hashCode() {
        // Null maps to 0, while the default empty list hashes to 1 under the List hash rule.
        return this.data != null ? this.data.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MDMaterialData(data=" + this.data + ")";
    }
}

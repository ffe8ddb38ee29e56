/*
 * Value pair of a stack text and a time string, with equality, hashing and text form all defined
 * by both fields; the constructor's Kotlin intrinsic checks throw on a null argument.
 */
package trace.model;

import kotlin.jvm.internal.Intrinsics;

public final class StackItem {

    public String stackInfo;
    public String time;

    public StackItem() {
        // Defaults both fields to empty strings, which pass the non-null checks.
        this("", "");
    }

    public StackItem(String stackInfo, String time) {
        Intrinsics.checkNotNullParameter(stackInfo, "stackInfo");
        Intrinsics.checkNotNullParameter(time, "time");
        this.stackInfo = stackInfo;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof StackItem))
            return false;

        StackItem other = (StackItem) o;
        // Intrinsics.areEqual tolerates nulls and otherwise compares with equals.
        if (!Intrinsics.areEqual(this.stackInfo, other.stackInfo) ||
                !Intrinsics.areEqual(this.time, other.time)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Dereferences both fields, so it relies on them staying non-null after construction; for
        // example stackInfo "a" (hash 97) and time "" (hash 0) give 0 + 97*31 = 3007.
        return this.time.hashCode() + this.stackInfo.hashCode() * 31;
    }

    @Override
    public String toString() {
        return "StackItem(stackInfo=" + this.stackInfo + ", time=" + this.time + ')';
    }
}

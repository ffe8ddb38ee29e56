/*
 * Immutable value pairing a crash type with its last occurrence time. Equality, hashing and the
 * text form all use both fields, so two instances match only when type and time are both equal.
 */
package app.crash.bean;

import androidx.annotation.RestrictTo;

import com.renvozo.library.appcia.crash.bean.CrashTypeEnum;

import kotlin.jvm.internal.Intrinsics;

/**
 * 发生时间统计
 *
 * @param crashType     异常类型
 * @param lastOccurTime 发生时间
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OccurTime {

    public final CrashTypeEnum crashType;

    public final long lastOccurTime;

    public OccurTime(CrashTypeEnum crashType, long lastOccurTime) {
        // Rejects a null crashType at construction, so hashCode can call crashType.hashCode()
        // without a null check.
        Intrinsics.checkNotNullParameter(crashType, "crashType");
        this.crashType = crashType;
        this.lastOccurTime = lastOccurTime;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OccurTime)) {
            return false;
        }
        OccurTime that = (OccurTime) other;
        if (!Intrinsics.areEqual(this.crashType, that.crashType)) {
            return false;
        }
        return this.lastOccurTime == that.lastOccurTime;
    }

    public final int hashCode() {
        // Computed as the crashType hash times 31 plus Long.hashCode of the time, which covers the
        // same two fields that equals compares.
        return (this.crashType.hashCode() * 31) + Long.hashCode(this.lastOccurTime);
    }

    public final String toString() {
        return "MtOccurTime(crashType=" + this.crashType + ", lastOccurTime=" + this.lastOccurTime + ')';
    }
}

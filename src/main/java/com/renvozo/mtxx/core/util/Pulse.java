/*
 * Parcelable base value holding three settings: whether it persists after a switch, a boolean
 * status, and a PulseCallbackStrategyEnum. writeToParcel and PulseCreator share one order:
 * persistAfterSwitched, status, then the strategy's enum name, which valueOf turns back into the
 * constant. Subclasses override getStatus and the Parcel format; writeVariablesTo checks only that
 * the Bundle is non-null and writes nothing to it here.
 */
package com.renvozo.mtxx.core.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class Pulse implements Parcelable {
    public static final Parcelable.Creator<Pulse> CREATOR = new PulseCreator();
    private final PulseCallbackStrategyEnum callbackStrategyEnum;
    private final boolean persistAfterSwitched;
    private final boolean status;

    public static final class PulseCreator implements Parcelable.Creator<Pulse> {
        @Override
        public Pulse createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads in the order writeToParcel writes; valueOf fails on a null string or on a name
            // matching no constant.
            return new Pulse(parcel.readInt() != 0, parcel.readInt() != 0, PulseCallbackStrategyEnum.valueOf(parcel.readString()));
        }

        @Override
        public Pulse[] newArray(int size) {
            return new Pulse[size];
        }
    }

    @Override
    public int describeContents() {
        // Nothing written carries a file descriptor, so no content flags are reported.
        return 0;
    }

    public boolean getStatus() {
        return this.status;
    }

    public final PulseCallbackStrategyEnum getCallbackStrategyEnum() {
        return this.callbackStrategyEnum;
    }
    public boolean getPersistAfterSwitched() {
        return this.persistAfterSwitched;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // This field order is the format PulseCreator expects; a new field must be added at the
        // same position on both sides.
        out.writeInt(this.persistAfterSwitched ? 1 : 0);
        out.writeInt(this.status ? 1 : 0);
        out.writeString(this.callbackStrategyEnum.name());
    }

    public void writeVariablesTo(Bundle registers) {
        Intrinsics.checkNotNullParameter(registers, "registers");
    }

    public Pulse(boolean persistAfterSwitched, boolean status, PulseCallbackStrategyEnum callbackStrategyEnum) {
        // The strategy must be non-null because writeToParcel calls name() on it.
        Intrinsics.checkNotNullParameter(callbackStrategyEnum, "callbackStrategyEnum");
        this.persistAfterSwitched = persistAfterSwitched;
        this.status = status;
        this.callbackStrategyEnum = callbackStrategyEnum;
    }

    // Default-arguments constructor: bits 2 and 4 of the mask mean status and strategy were omitted
    public Pulse(boolean persistAfterSwitched, boolean status, PulseCallbackStrategyEnum callbackStrategyEnum, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 with status true gives status false and strategy NEVER; mask 4, as
        // the subclasses pass, keeps status and only defaults the strategy.
        this(persistAfterSwitched, (mask & 2) != 0 ? false : status, (mask & 4) != 0 ? PulseCallbackStrategyEnum.NEVER : callbackStrategyEnum);
    }
}

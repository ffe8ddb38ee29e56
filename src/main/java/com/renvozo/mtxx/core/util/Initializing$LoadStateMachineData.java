/*
 * Parcelable Pulse carrying one status flag. The Pulse part gets persistAfterSwitched false, the
 * given status and the default callback strategy; only status crosses a Parcel.
 */
package com.renvozo.mtxx.core.util;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Initializing$LoadStateMachineData extends Pulse {
    public static final Parcelable.Creator<Initializing$LoadStateMachineData> CREATOR = new LoadStateMachineDataCreator();
    private final boolean status;

    public static final class LoadStateMachineDataCreator implements Parcelable.Creator<Initializing$LoadStateMachineData> {
        @Override
        public Initializing$LoadStateMachineData createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new Initializing$LoadStateMachineData(parcel.readInt() != 0);
        }


        @Override
        public Initializing$LoadStateMachineData[] newArray(int size) {
            return new Initializing$LoadStateMachineData[size];
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Only this one int is written, matching createFromParcel, which reads exactly one int;
        // nonzero reads back as true.
        out.writeInt(this.status ? 1 : 0);
    }


    @Override
    public boolean getStatus() {
        return this.status;
    }


    public Initializing$LoadStateMachineData(boolean status) {
        // Mask 4 makes Pulse swap the null strategy for NEVER; bit 2 is clear, so status passes
        // through.
        super(false, status, null, 4, null);
        this.status = status;
    }
}

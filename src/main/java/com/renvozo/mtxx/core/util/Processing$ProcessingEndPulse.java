/*
 * Parcelable Pulse that pairs a status flag with a non-null tag string; its Pulse part gets
 * persistAfterSwitched false and the NEVER strategy. A Parcel holds status as an int followed by
 * the tag, and CREATOR reads them back in that order.
 */
package com.renvozo.mtxx.core.util;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Processing$ProcessingEndPulse extends Pulse {
    public static final Parcelable.Creator<Processing$ProcessingEndPulse> CREATOR = new ProcessingEndPulseCreator();
    private final boolean status;
    private final String tag;

    public static final class ProcessingEndPulseCreator implements Parcelable.Creator<Processing$ProcessingEndPulse> {
        @Override
        public Processing$ProcessingEndPulse createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads status, then tag, in the order writeToParcel writes them; changing the order
            // on one side alone misreads the stream.
            return new Processing$ProcessingEndPulse(parcel.readInt() != 0, parcel.readString());
        }


        @Override
        public Processing$ProcessingEndPulse[] newArray(int size) {
            return new Processing$ProcessingEndPulse[size];
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.status ? 1 : 0);
        out.writeString(this.tag);
    }



    @Override
    public boolean getStatus() {
        return this.status;
    }

    public final String getTag() {
        return this.tag;
    }

    public Processing$ProcessingEndPulse(boolean status, String tag) {
        // Mask 4 makes Pulse default the null strategy to NEVER while keeping this status.
        super(false, status, null, 4, null);
        // A null tag throws here, before either field is set.
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.status = status;
        this.tag = tag;
    }

    // Default-arguments constructor: bit 2 of the mask means the tag was omitted
    public Processing$ProcessingEndPulse(boolean status, String tag, int mask, DefaultConstructorMarker marker) {
        // For example, mask 2 with a null tag yields tag ""; mask 0 passes the tag through, so a
        // null one is rejected by the main constructor.
        this(status, (mask & 2) != 0 ? "" : tag);
    }
}

/*
 * Holds four clip-box values, two ints and two floats, that travel in a parcel and are read back
 * in the same order.
 */
package com.milera.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountSdkCropExtra implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel; newArray returns a
     * typed AccountSdkCropExtra array.
     */
    public static final Creator CREATOR = new Creator(null);
    private int clipBoxPadding;
    private float clipBoxRadius;
    private float clipBoxRatio;
    /**
     * Starts at 2 while the other three fields start at 0, so an instance that is never configured
     * is written as 0, 0.0, 0.0, 2.
     */
    private int clipBoxWidth = 2;

    @Override
    public int describeContents() {
        return 0;
    }

    public final int getClipBoxPadding() {
        return this.clipBoxPadding;
    }

    public final float getClipBoxRadius() {
        return this.clipBoxRadius;
    }

    public final float getClipBoxRatio() {
        return this.clipBoxRatio;
    }

    public final int getClipBoxWidth() {
        return this.clipBoxWidth;
    }

    public final void setClipBoxPadding(int clipBoxPadding) {
        this.clipBoxPadding = clipBoxPadding;
    }

    public final void setClipBoxRadius(float clipBoxRadius) {
        this.clipBoxRadius = clipBoxRadius;
    }

    public final void setClipBoxRatio(float clipBoxRatio) {
        this.clipBoxRatio = clipBoxRatio;
    }

    public final void setClipBoxWidth(int clipBoxWidth) {
        this.clipBoxWidth = clipBoxWidth;
    }

    public AccountSdkCropExtra() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // Fields are written as int, float, float, int, and the Parcel constructor reads them back
        // in that order. Reordering either side would read a float's bits as an int.
        dest.writeInt(this.clipBoxPadding);
        dest.writeFloat(this.clipBoxRadius);
        dest.writeFloat(this.clipBoxRatio);
        dest.writeInt(this.clipBoxWidth);
    }

    public AccountSdkCropExtra(Parcel origin) {
        this();
        Intrinsics.checkNotNullParameter(origin, "origin");
        clipBoxPadding = origin.readInt();
        clipBoxRadius = origin.readFloat();
        clipBoxRatio = origin.readFloat();
        clipBoxWidth = origin.readInt();
    }

    public static final class Creator implements Parcelable.Creator {
        public Creator(DefaultConstructorMarker marker) {
        }

        @Override
        public Object createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new AccountSdkCropExtra(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new AccountSdkCropExtra[size];
        }
    }
}

/*
 * A two-value media kind that can cross a Parcel as its integer code. writeToParcel writes only
 * that int, and the Creator turns it back into a constant by scanning values() for a matching
 * type.
 */
package com.milera.community.ui.album.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public enum PictureType implements Parcelable {
    PHOTO(1),
    VIDEO(2);
    
    /**
     * Parcelable requires a public static field named CREATOR, and Android finds it by that name
     * when unparcelling.
     */
    public static final Creator CREATOR = new Creator(null);
    private final int type;

    @Override
    public int describeContents() {
        return 0;
    }

    private PictureType(int type2) {
        this.type = type2;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.type);
    }

    public static final class Creator implements Parcelable.Creator {
        public Creator(DefaultConstructorMarker marker) {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            int readInt = parcel.readInt();
            PictureType[] array = PictureType.values();
            for (PictureType obj : array) {
                if (obj.getType() == readInt) {
                    return obj;
                }
            }
            // An unknown code, say 7, falls back to PHOTO instead of failing, so reading the
            // Parcel still yields a constant.
            return PictureType.PHOTO;
        }

        @Override
        public Object[] newArray(int size) {
            return new PictureType[size];
        }
    }
}

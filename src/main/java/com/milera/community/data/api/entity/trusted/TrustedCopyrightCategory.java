/*
 * Id and name pair that can be passed between Android components through a Parcel. toString
 * returns the name, so the name is what appears wherever the object is turned into text.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TrustedCopyrightCategory implements Parcelable {

    public int id;
    public String name;

    public TrustedCopyrightCategory() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, id then name. Changing one order
     * without the other corrupts the restored object.
     */
    protected TrustedCopyrightCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedCopyrightCategory> CREATOR = new Creator<TrustedCopyrightCategory>() {
        @Override
        public TrustedCopyrightCategory createFromParcel(Parcel in) {
            return new TrustedCopyrightCategory(in);
        }

        @Override
        public TrustedCopyrightCategory[] newArray(int size) {
            return new TrustedCopyrightCategory[size];
        }
    };

    /**
     * Returns null when name was never set.
     */
    @Override
    public String toString() {
        return name;
    }
}

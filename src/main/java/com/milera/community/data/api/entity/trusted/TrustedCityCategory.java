/*
 * A city category tree node that can be carried across Android Parcels. Its children are written
 * and read using the same CREATOR. Equality and hashing use only the id.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TrustedCityCategory implements Parcelable {

    public TrustedCityCategory() {}

    protected TrustedCityCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Reading children goes through the same CREATOR, so a whole subtree is rebuilt node by
        // node.
        children = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<TrustedCityCategory> CREATOR = new Creator<TrustedCityCategory>() {
        @Override
        public TrustedCityCategory createFromParcel(Parcel in) {
            return new TrustedCityCategory(in);
        }

        @Override
        public TrustedCityCategory[] newArray(int size) {
            return new TrustedCityCategory[size];
        }
    };

    public int id;
    public String name;
    public List<TrustedCityCategory> children;

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        TrustedCityCategory that = (TrustedCityCategory) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Uses the id as the hash, which matches equals.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeTypedList(children);
    }
}

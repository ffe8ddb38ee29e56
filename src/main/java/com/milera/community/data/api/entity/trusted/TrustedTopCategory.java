/*
 * Category with an id, a name and a parent id, passed between Android components as a Parcelable;
 * the Parcel constructor reads the three fields in the order writeToParcel writes them. Equality
 * and hash rest on id alone, so a set of these keeps one entry per id.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class TrustedTopCategory implements Parcelable {

    public int id;

    public String name;

    public int parent;

    public TrustedTopCategory() {
        super();
    }

    protected TrustedTopCategory(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.parent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.parent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if ( this==obj ){ return true; }
        if ( obj==null || this.getClass()!=obj.getClass() ){ return false; }
        TrustedTopCategory that = (TrustedTopCategory)obj;
        // Name and parent are ignored, so the same id under different parents counts as equal.
        return this.id == that.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public static final Creator<TrustedTopCategory> CREATOR = new Creator<TrustedTopCategory>() {
        @Override
        public TrustedTopCategory createFromParcel(Parcel in) {
            return new TrustedTopCategory(in);
        }

        @Override
        public TrustedTopCategory[] newArray(int size) {
            return new TrustedTopCategory[size];
        }
    };

}

/*
 * Id and name pair for a profession choice that can be passed between Android components as a
 * Parcelable; the Parcel constructor reads id then name, the same order writeToParcel writes them.
 * Equality and hash use only id, so it works as a set or map key whatever its name.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class TrustedProfessionCategory implements Parcelable {

    public int id;

    public String name;

    public TrustedProfessionCategory() {
        super();
    }

    protected TrustedProfessionCategory(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns the bare name, so the object prints as its label; the result is null when name
        // is unset.
        return this.name;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if ( this==obj ){ return true; }
        if ( obj==null || this.getClass()!=obj.getClass() ){ return false; }
        TrustedProfessionCategory that = (TrustedProfessionCategory)obj;
        return this.id == that.id;
    }

    @Override
    public int hashCode() {
        // Uses the id itself as the hash, so objects equal by id always hash alike.
        return this.id;
    }

    public static final Creator<TrustedProfessionCategory> CREATOR = new Creator<TrustedProfessionCategory>() {
        @Override
        public TrustedProfessionCategory createFromParcel(Parcel in) {
            return new TrustedProfessionCategory(in);
        }

        @Override
        public TrustedProfessionCategory[] newArray(int size) {
            return new TrustedProfessionCategory[size];
        }
    };

}

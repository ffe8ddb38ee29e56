/*
 * Id and name pair that can be passed between Android components as a Parcelable, the Parcel
 * constructor reading id then name in the order writeToParcel writes them. equals is not
 * overridden, so two instances with the same id are still unequal.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TrustedSexCategory implements Parcelable {

    public int id;

    public String name;

    public TrustedSexCategory() {
        super();
    }

    protected TrustedSexCategory(Parcel in) {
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
        // Returns the bare name, so the object prints as its label; null when name is unset.
        return this.name;
    }

    public static final Creator<TrustedSexCategory> CREATOR = new Creator<TrustedSexCategory>() {
        @Override
        public TrustedSexCategory createFromParcel(Parcel in) {
            return new TrustedSexCategory(in);
        }

        @Override
        public TrustedSexCategory[] newArray(int size) {
            return new TrustedSexCategory[size];
        }
    };

}

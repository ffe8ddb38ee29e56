/*
 * Device entry with id, name, image and brand that can be passed through a Parcel. It compares and
 * hashes by id alone, so two devices with the same id are equal even when their names or brands
 * differ.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

public class TrustedDevice implements Parcelable {
    public int id;
    public String name;
    public String image;
    public int brandId;
    public String brandName;

    public TrustedDevice() {
    }

    /**
     * Reads in the exact order writeToParcel writes: id, name, image, brandId, brandName. The two
     * methods must change together.
     */
    protected TrustedDevice(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        brandId = in.readInt();
        brandName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(brandId);
        dest.writeString(brandName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedDevice> CREATOR = new Creator<TrustedDevice>() {
        @Override
        public TrustedDevice createFromParcel(Parcel in) {
            return new TrustedDevice(in);
        }

        @Override
        public TrustedDevice[] newArray(int size) {
            return new TrustedDevice[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a base instance.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrustedDevice item = (TrustedDevice) obj;
        return id == item.id;
    }

    /**
     * Returns the id as the hash, matching equals, which only looks at id.
     */
    @Override
    public int hashCode() {
        return id;
    }
}

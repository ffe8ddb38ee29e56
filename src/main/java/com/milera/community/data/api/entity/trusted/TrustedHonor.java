/*
 * Honor entry with id, name, description, image and link that can be passed through a Parcel; the
 * CREATOR rebuilds it from the written fields.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

public class TrustedHonor implements Parcelable {
    public int id;
    public String name;
    public String description;
    public String image;
    public String linkUrl;

    public TrustedHonor() {
    }

    /**
     * Reads in write order: id, then the four strings name, description, image and linkUrl.
     * Reordering only one side swaps string values silently, since they share a type.
     */
    protected TrustedHonor(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        linkUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(linkUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedHonor> CREATOR = new Creator<TrustedHonor>() {
        @Override
        public TrustedHonor createFromParcel(Parcel in) {
            return new TrustedHonor(in);
        }

        @Override
        public TrustedHonor[] newArray(int size) {
            return new TrustedHonor[size];
        }
    };
}

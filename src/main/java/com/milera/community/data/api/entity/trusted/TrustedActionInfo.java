/*
 * Pairs a time string with the user who acted, and carries both across Android Parcels.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

public class TrustedActionInfo implements Parcelable {

    public String actionTime;
    public TrustedUser actionUser;

    public TrustedActionInfo() {}

    /**
     * Reads in the same order writeToParcel writes: the time first, then the user.
     */
    protected TrustedActionInfo(Parcel in) {
        actionTime = in.readString();
        // The class loader from TrustedUser is passed so the nested Parcelable can be rebuilt.
        actionUser = in.readParcelable(TrustedUser.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionTime);
        dest.writeParcelable(actionUser, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<TrustedActionInfo> CREATOR = new Creator<TrustedActionInfo>() {
        @Override
        public TrustedActionInfo createFromParcel(Parcel in) {
            return new TrustedActionInfo(in);
        }

        @Override
        public TrustedActionInfo[] newArray(int size) {
            return new TrustedActionInfo[size];
        }
    };
}

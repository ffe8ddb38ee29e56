/*
 * Describes one image for full-size viewing and passes it between Android components as a
 * Parcelable, rebuilt through CREATOR into a fresh instance.
 */
package com.milera.community.data.api.entity.netold;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class NetBigImage implements Parcelable {
    public String url;
    public int width;
    public int height;

    public int index;

    public boolean forAvatar;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads url, index and forAvatar in the same order that writeToParcel writes them, so changing
     * one side without the other misreads the parcel; forAvatar travels as an int where nonzero
     * means true.
     */
    public void readFromParcel(Parcel in) {
        url = in.readString();
        index = in.readInt();

        forAvatar = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(index);

        dest.writeInt(forAvatar ? 1 : 0);
    }

    public static final Creator<NetBigImage> CREATOR = new Creator<NetBigImage>() {
        @Override
        public NetBigImage createFromParcel(Parcel in) {
            NetBigImage v = new NetBigImage();
            v.readFromParcel(in);
            return v;
        }

        @Override
        public NetBigImage[] newArray(int size) {
            return new NetBigImage[size];
        }
    };
}

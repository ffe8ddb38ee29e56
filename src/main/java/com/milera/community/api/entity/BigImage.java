/*
 * Carries one full-size image URL, its position and an avatar flag across Android Parcels for
 * viewing screens.
 */
package com.milera.community.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BigImage implements Parcelable {

    public String url;
    public int index;
    /**
     * 头像是圆角显示的
     */
    public boolean forAvatar;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes: url, index, then forAvatar as an int. Changing
     * one order without the other corrupts the values read.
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
        // Parcel has no boolean writer here, so the flag travels as 1 or 0.
        dest.writeInt(forAvatar ? 1 : 0);
    }

    public static final Creator<BigImage> CREATOR = new Creator<BigImage>() {

        @Override
        public BigImage createFromParcel(Parcel source) {
            BigImage pi = new BigImage();
            pi.readFromParcel(source);
            return pi;
        }

        @Override
        public BigImage[] newArray(int size) {
            return new BigImage[size];
        }
    };
}

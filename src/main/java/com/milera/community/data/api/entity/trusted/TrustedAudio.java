/*
 * One audio track that can be carried across Android Parcels, with its free flag stored as a byte.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TrustedAudio implements Parcelable {

    public int id;
    public String title;
    public String subTitle;
    public int albumId;
    public String timePublish;
    public boolean free;

    public TrustedAudio() {
    }

    /**
     * Must read in the same order as writeToParcel; the boolean comes back as true for any
     * non-zero byte.
     */
    protected TrustedAudio(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        albumId = in.readInt();
        timePublish = in.readString();
        free = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeInt(albumId);
        dest.writeString(timePublish);
        // The boolean is written as a byte, 1 or 0.
        dest.writeByte((byte) (free ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedAudio> CREATOR = new Creator<TrustedAudio>() {
        @Override
        public TrustedAudio createFromParcel(Parcel in) {
            return new TrustedAudio(in);
        }

        @Override
        public TrustedAudio[] newArray(int size) {
            return new TrustedAudio[size];
        }
    };
}

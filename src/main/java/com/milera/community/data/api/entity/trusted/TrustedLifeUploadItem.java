/*
 * Cover, name, url and description of an uploaded life item, carried between components through a
 * Parcel, with a readable toString of all four fields.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Suppresses the lint hint that members could have narrower access.
 */
@SuppressWarnings("WeakerAccess")
public class TrustedLifeUploadItem implements Parcelable {

    public String cover;
    public String name;
    public String url;
    public String desc;

    public TrustedLifeUploadItem() {
    }

    /**
     * Reads the four strings in write order: cover, name, url, desc. Since all four are strings, a
     * mismatch would swap values silently.
     */
    protected TrustedLifeUploadItem(Parcel in) {
        cover = in.readString();
        name = in.readString();
        url = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedLifeUploadItem> CREATOR = new Creator<TrustedLifeUploadItem>() {
        @Override
        public TrustedLifeUploadItem createFromParcel(Parcel in) {
            return new TrustedLifeUploadItem(in);
        }

        @Override
        public TrustedLifeUploadItem[] newArray(int size) {
            return new TrustedLifeUploadItem[size];
        }
    };

    /**
     * The label in the output is UploadLifeResult, not this class's name, so searching output for
     * the class name will not find it.
     */
    @Override
    public String toString() {
        return "UploadLifeResult{" +
                "cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}

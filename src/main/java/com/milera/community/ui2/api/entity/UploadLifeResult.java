/*
 * Carries the cover, name, url and desc strings of an upload result and lets Android pass them
 * between components through a Parcel. The Parcel constructor reads the four strings back in the
 * same order writeToParcel writes them. CREATOR is the entry point the platform uses to rebuild
 * single instances and arrays.
 */
package com.milera.community.ui2.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadLifeResult implements Parcelable
{
    public String cover;
    public String name;
    public String url;
    public String desc;

    public static final Creator<UploadLifeResult> CREATOR = new Creator<UploadLifeResult>(){

        @Override
        public UploadLifeResult createFromParcel(Parcel in)
        {
            return new UploadLifeResult(in);
        }

        @Override
        public UploadLifeResult[] newArray(int size)
        {
            return new UploadLifeResult[size];
        }
    };

    public UploadLifeResult() {
    }

    /**
     * The read order must mirror writeToParcel (cover, name, url, desc); changing either side
     * alone shifts values into the wrong fields.
     */
    protected UploadLifeResult(Parcel in) {
        cover = in.readString();
        name = in.readString();
        url = in.readString();
        desc = in.readString();
    }

    /**
     * Strings are written in field order; a null field is written as null and comes back as null.
     */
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

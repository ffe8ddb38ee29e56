/*
 * Records the last studied item as a type, an id and a day string, and carries it through a
 * Parcel.
 */
package com.milera.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyLastInfo implements Parcelable {

    public int type;
    public int id;
    public String day;

    public StudyLastInfo() {
    }

    /**
     * Reads id before type, matching writeToParcel rather than the declaration order; changing
     * only one side would swap the two values.
     */
    protected StudyLastInfo(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.day = in.readString();
    }

    public static final Parcelable.Creator<StudyLastInfo> CREATOR = new Parcelable
            .Creator<StudyLastInfo>() {
        @Override
        public StudyLastInfo createFromParcel(Parcel source) {
            return new StudyLastInfo(source);
        }

        @Override
        public StudyLastInfo[] newArray(int size) {
            return new StudyLastInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.day);
    }
}

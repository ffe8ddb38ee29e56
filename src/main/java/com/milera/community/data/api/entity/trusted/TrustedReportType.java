/*
 * Tree of report reasons: each node has a type code, a name, a content flag with title and
 * description texts, and a child list of the same type. It travels between Android components as a
 * Parcelable, with the Parcel constructor reading fields in the order writeToParcel writes them
 * and the children recursing through CREATOR.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TrustedReportType implements Parcelable {

    public int type;

    public String typeName;

    public boolean content;

    public String contentTitle;

    public String contentDesc;

    public List<TrustedReportType> children;

    public TrustedReportType(){ super(); }

    protected TrustedReportType(Parcel in) {
        this.type = in.readInt();
        this.typeName = in.readString();
        // The content flag crosses the Parcel as one byte; any nonzero value reads back as true.
        this.content = in.readByte()!=0;
        this.contentTitle = in.readString();
        this.contentDesc = in.readString();
        this.children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeByte((byte)(this.content? 1 : 0));
        dest.writeString(this.contentTitle);
        dest.writeString(this.contentDesc);
        dest.writeTypedList(this.children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedReportType> CREATOR = new Creator<TrustedReportType>() {
        @Override
        public TrustedReportType createFromParcel(Parcel in) {
            return new TrustedReportType(in);
        }

        @Override
        public TrustedReportType[] newArray(int size) {
            return new TrustedReportType[size];
        }
    };

}

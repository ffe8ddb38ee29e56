/*
 * Parcelable carrier for a timeline-sync flag and a TrustedLifeUploadItem, so the pair can travel
 * between Android components in an Intent or Bundle.
 */
package com.milera.community.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.milera.community.data.api.entity.trusted.TrustedLifeUploadItem;

public class LifeUploadResultParam implements Parcelable {

    public boolean syncWeixinTimeline;
    public TrustedLifeUploadItem shareContent;

    /**
     * Builds an instance in one call instead of setting both public fields.
     */
    public static LifeUploadResultParam valueOf(boolean syncWeixinTimeline, TrustedLifeUploadItem shareContent){
        LifeUploadResultParam result = new LifeUploadResultParam();
        result.syncWeixinTimeline = syncWeixinTimeline;
        result.shareContent = shareContent;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flag as a byte (1 or 0) and then the item; the Parcel constructor must read
        // them in this same order.
        dest.writeByte((byte) (this.syncWeixinTimeline ? 1 : 0));
        dest.writeParcelable(this.shareContent, flags);
    }

    public LifeUploadResultParam() {
    }

    protected LifeUploadResultParam(Parcel in) {
        this.syncWeixinTimeline = in.readByte() != 0;
        // Uses the item class's loader so the nested Parcelable can be created; a null item
        // written above reads back as null.
        this.shareContent = in.readParcelable(TrustedLifeUploadItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<LifeUploadResultParam> CREATOR = new Parcelable.Creator<LifeUploadResultParam>() {
        @Override
        public LifeUploadResultParam createFromParcel(Parcel source) {
            return new LifeUploadResultParam(source);
        }

        @Override
        public LifeUploadResultParam[] newArray(int size) {
            return new LifeUploadResultParam[size];
        }
    };
}

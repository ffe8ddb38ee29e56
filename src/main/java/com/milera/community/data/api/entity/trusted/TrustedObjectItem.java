/*
 * Carries one content entry: its author, cover images, counters, title, the likeTo and markTo
 * flags, type and status codes, tracking text and page link. It can be passed between Android
 * components as a Parcelable. writeToParcel writes all twenty-four fields in a fixed order and the
 * Parcel constructor reads them back in exactly that order, so adding, removing or reordering a
 * field means changing both methods together.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

public class TrustedObjectItem
    implements Parcelable {

    public TrustedUser auth;

    public String updateTime;

    public int objectId;

    public int objectType;

    public String objectTypeName;

    public String cover;

    public String coverThumb;

    public int viewCount;

    public int likedCount;

    public int commentCount;

    public String title;

    public int fireSize;

    public boolean likeTo;

    public boolean markTo;

    public int type;

    public String typeName;

    /**
     * Starts at 1 only for objects made with the no-argument constructor; the Parcel constructor
     * overwrites it with whatever value was written.
     */
    public int statusId = 1;

    public long recommendTimeLong;

    public String trackCode;

    public String extraMsg;

    public String _day;

    public TrustedActionInfo actionInfo;

    public String pageUrl;

    public String cateStr;

    public TrustedObjectItem(){
        super();
    }

    protected TrustedObjectItem(Parcel in) {
        // Each read must match the write at the same position in writeToParcel; one mismatch
        // shifts every later field and misreads them all.
        this.auth = in.readParcelable(TrustedUser.class.getClassLoader());
        this.updateTime = in.readString();
        this.objectId = in.readInt();
        this.objectType = in.readInt();
        this.objectTypeName = in.readString();
        this.cover = in.readString();
        this.coverThumb = in.readString();
        this.viewCount = in.readInt();
        this.likedCount = in.readInt();
        this.commentCount = in.readInt();
        this.title = in.readString();
        this.fireSize = in.readInt();
        // Booleans cross the Parcel as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        this.likeTo = in.readByte()!=0;
        this.markTo = in.readByte()!=0;
        this.type = in.readInt();
        this.typeName = in.readString();
        this.statusId = in.readInt();
        this.recommendTimeLong = in.readLong();
        this.trackCode = in.readString();
        this.extraMsg = in.readString();
        this._day = in.readString();
        this.actionInfo = in.readParcelable(TrustedActionInfo.class.getClassLoader());
        this.pageUrl = in.readString();
        this.cateStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The author and action info go through writeParcelable, which records their class so the
        // matching readParcelable calls can rebuild them with the class loader passed in the
        // constructor.
        dest.writeParcelable(this.auth, flags);
        dest.writeString(this.updateTime);
        dest.writeInt(this.objectId);
        dest.writeInt(this.objectType);
        dest.writeString(this.objectTypeName);
        dest.writeString(this.cover);
        dest.writeString(this.coverThumb);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likedCount);
        dest.writeInt(this.commentCount);
        dest.writeString(this.title);
        dest.writeInt(this.fireSize);
        dest.writeByte((byte)(this.likeTo ? 1 : 0));
        dest.writeByte((byte)(this.markTo ? 1 : 0));
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeInt(this.statusId);
        dest.writeLong(this.recommendTimeLong);
        dest.writeString(this.trackCode);
        dest.writeString(this.extraMsg);
        dest.writeString(this._day);
        dest.writeParcelable(this.actionInfo, flags);
        dest.writeString(this.pageUrl);
        dest.writeString(this.cateStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedObjectItem> CREATOR = new Creator<TrustedObjectItem>() {
        @Override
        public TrustedObjectItem createFromParcel(Parcel in) {
            return new TrustedObjectItem(in);
        }

        @Override
        public TrustedObjectItem[] newArray(int size) {
            return new TrustedObjectItem[size];
        }
    };

}

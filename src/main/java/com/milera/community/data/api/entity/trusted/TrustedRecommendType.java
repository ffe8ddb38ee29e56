/*
 * Describes one recommend option with a display name and two integer codes, and can be passed
 * between Android components as a Parcelable; the Parcel constructor reads name, recommend and
 * recommendType in the order writeToParcel writes them. Identity rests on the pair of codes, not
 * on the name.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class TrustedRecommendType implements Parcelable {

    public String name;

    public int recommend;

    public int recommendType;

    public TrustedRecommendType() {
        super();
    }

    protected TrustedRecommendType(Parcel in) {
        this.name = in.readString();
        this.recommend = in.readInt();
        this.recommendType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.recommend);
        dest.writeInt(this.recommendType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if ( this==obj ){ return true; }
        if ( obj==null || this.getClass()!=obj.getClass() ){ return false; }
        TrustedRecommendType that = (TrustedRecommendType)obj;
        if ( this.recommend != that.recommend ){ return false; }
        return this.recommendType == that.recommendType;
    }

    @Override
    public int hashCode() {
        // Combines the codes as 31 times recommend plus recommendType, so recommend 2 and
        // recommendType 5 give 67; pairs equal under equals share a hash, while different pairs
        // such as 1 and 36 can collide.
        return 31 * this.recommend + this.recommendType;
    }

    public static final Creator<TrustedRecommendType> CREATOR = new Creator<TrustedRecommendType>() {
        @Override
        public TrustedRecommendType createFromParcel(Parcel in) {
            return new TrustedRecommendType(in);
        }

        @Override
        public TrustedRecommendType[] newArray(int size) {
            return new TrustedRecommendType[size];
        }
    };

}

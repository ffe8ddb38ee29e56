/*
 * Enum of analytics permission kinds, each with an index that getIndex returns. Parcelling writes
 * the ordinal and CREATOR maps it back through values(), so the round trip depends on declaration
 * order.
 */
package com.renvozo.library.analytics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Analytics请求的权限
 */
@Deprecated
public enum Permission implements Parcelable {
    /** 该权限用于网络请求 **/
    NETWORK(0),
    /** 该权限用于地理位置相关 **/
    LOCATION(1),
    /** 该权限用于WIFI信息相关 **/
    WIFI(2),
    /** 该权限用于APP列表相关 **/
    APP_LIST(3);

    private int mIndex;

    Permission(int index) {
        this.mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is written, not mIndex; the two agree for all four constants (0 to 3), but
        // only while declared indices keep matching declaration order.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel source) {
            return Permission.values()[source.readInt()];
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };
}

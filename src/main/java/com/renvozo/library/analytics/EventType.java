/*
 * Enum of analytics event kinds, each holding a string code that toString returns. Parcels carry
 * the ordinal rather than that code, and CREATOR reads it back by indexing values(), so sender and
 * receiver need the same constant order.
 */
package com.renvozo.library.analytics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Analytics事件类型
 */
@Deprecated
public enum EventType implements Parcelable {
    /** 用户行为触发的事件 **/
    ACTION("1"),
    /** 调试类型事件 **/
    DEBUG("2"),
    /** 自动埋点事件 **/
    AUTO("3"),
    /** 图片类型的事件 **/
    IMAGE("4");

    private String value;

    EventType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering or inserting constants changes which type an already-written parcel decodes
        // to; an out-of-range int makes createFromParcel throw ArrayIndexOutOfBoundsException.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<EventType> CREATOR = new Creator<EventType>() {
        @Override
        public EventType createFromParcel(Parcel source) {
            return EventType.values()[source.readInt()];
        }

        @Override
        public EventType[] newArray(int size) {
            return new EventType[size];
        }
    };
}

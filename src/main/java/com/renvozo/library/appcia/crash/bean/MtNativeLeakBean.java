/*
 * Parcelable record of one native memory leak: its size, thread, backtrace, tag, instance count
 * and time. The Parcel constructor and writeToParcel use the same order (int, string, string,
 * string, int, long), so a change to one must be mirrored in the other. leakThread and backtrace
 * stay non-null: they default to "", a null read from the parcel becomes "", and their setters
 * reject null. tag has no such guard and can be null.
 */
package com.renvozo.library.appcia.crash.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class MtNativeLeakBean implements Parcelable {
    public static final NativeLeakBeanCreator CREATOR = new NativeLeakBeanCreator(null);
    private int leakSize;
    private String leakThread = "";
    private String backtrace = "";
    private String tag;
    private int instanceCount;
    private long time;

    public MtNativeLeakBean() {}

    public MtNativeLeakBean(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "parcel");
        leakSize = source.readInt();
        String t = source.readString();
        leakThread = t != null ? t : "";
        String b = source.readString();
        backtrace = b != null ? b : "";
        // Unlike the two strings above, tag is kept as read, so a null written by writeToParcel
        // comes back as null.
        tag = source.readString();
        instanceCount = source.readInt();
        time = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getBacktrace() { return backtrace; }
    public final int getInstanceCount() { return instanceCount; }
    public final int getLeakSize() { return leakSize; }
    public final String getLeakThread() { return leakThread; }
    public final String getTag() { return tag; }
    public final long getTime() { return time; }

    public final void setBacktrace(String b) { Intrinsics.checkNotNullParameter(b, "<set-?>"); backtrace = b; }
    public final void setInstanceCount(int c) { instanceCount = c; }
    public final void setLeakSize(int s) { leakSize = s; }
    public final void setLeakThread(String t) { Intrinsics.checkNotNullParameter(t, "<set-?>"); leakThread = t; }
    public final void setTag(String t) { tag = t; }
    public final void setTime(long t) { time = t; }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in the Parcel constructor field for field, or
        // every later value is read from the wrong position.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(leakSize);
        parcel.writeString(leakThread);
        parcel.writeString(backtrace);
        parcel.writeString(tag);
        parcel.writeInt(instanceCount);
        parcel.writeLong(time);
    }

    /**
     * Android finds this creator through the static CREATOR field; the DefaultConstructorMarker
     * argument is ignored.
     */
    public static final class NativeLeakBeanCreator implements Parcelable.Creator<MtNativeLeakBean> {
        public NativeLeakBeanCreator(DefaultConstructorMarker marker) {}

        public MtNativeLeakBean createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            return new MtNativeLeakBean(source);
        }

        public MtNativeLeakBean[] newArray(int size) { return new MtNativeLeakBean[size]; }
    }
}

/*
 * Holds reply settings: a list of short replies, one auto reply and an int switch. Gson reads them
 * through the snake_case names, and Android passes them between components as a Parcelable.
 * writeToParcel and ParcelCreator.createFromParcel must agree on one layout. It is a 0/1 presence
 * flag and then the size for the list, a 0/1 flag before each element and before autoReply, and
 * finally the switch int. Changing the order or the flags on only one side shifts every field read
 * after that point.
 */
package com.renvozo.modularimframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReplyInfoBean implements Parcelable {

    @SerializedName("short_reply")
    private List<SubBean> shortReply;

    @SerializedName("auto_reply")
    private SubBean autoReply;

    @SerializedName("auto_reply_switch")
    private int autoReplySwitch;

    /**
     * Android finds the creator through this public static field named CREATOR when rebuilding the
     * bean from a parcel.
     */
    public static final Creator<ReplyInfoBean> CREATOR = new ParcelCreator();

    public static final class ParcelCreator implements Creator<ReplyInfoBean> {
        @Override
        public ReplyInfoBean createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            List<SubBean> _short_relpy;
            SubBean _auto_reply;

            // A leading 0 means the list was written as null. Otherwise the element count follows.
            if (parcel.readInt() == 0) {
                _short_relpy = null;
            } else {
                int _size = parcel.readInt();
                _short_relpy = new ArrayList(_size);
                // A size of 0 yields an empty list rather than null. Each element's own flag lets
                // null entries be kept in place.
                for (int index = 0; index != _size; ++index) {
                    SubBean _element;
                    if (parcel.readInt() == 0) {
                        _element = null;
                    } else {
                        _element = SubBean.CREATOR.createFromParcel(parcel);
                    }

                    ((ArrayList)_short_relpy).add(_element);
                }
            }

            if (parcel.readInt() == 0) {
                _auto_reply = null;
            } else {
                _auto_reply = SubBean.CREATOR.createFromParcel(parcel);
            }

            // Read last, matching the final writeInt in writeToParcel.
            int _auto_reply_switch = parcel.readInt();

            return new ReplyInfoBean(_short_relpy,_auto_reply,_auto_reply_switch);
        }

        @Override
        public ReplyInfoBean[] newArray(int size) {
            return new ReplyInfoBean[size];
        }
    }

    public ReplyInfoBean(List<SubBean> shortReply, SubBean autoReply, int autoReplySwitch) {
        this.shortReply = shortReply;
        this.autoReply = autoReply;
        this.autoReplySwitch = autoReplySwitch;
    }

    /**
     * Kotlin's default-argument constructor. Mask bit 1 replaces list with null, and bit 2
     * replaces subBean with null. For example, mask 3 builds a bean with both set to null and only
     * autoReplySwitch kept.
     */
    public ReplyInfoBean(List list, SubBean subBean, int autoReplySwitch, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? null : list, (mask & 2) != 0 ? null : subBean, autoReplySwitch);
    }

    public final boolean autoReplySwitch() {
        // Only exactly 1 counts as on. A value of 0, 2 or anything else reads as off.
        return this.autoReplySwitch == 1;
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special content flags are reported for this bean.
        return 0;
    }

    public final SubBean getAutoReply() {
        return this.autoReply;
    }

    public final int getAutoReplySwitch() {
        return this.autoReplySwitch;
    }

    public final List<SubBean> getShortReply() {
        return this.shortReply;
    }

    public final void setAutoReply(SubBean subBean) {
        this.autoReply = subBean;
    }

    public final void setAutoReplySwitch(int value) {
        this.autoReplySwitch = value;
    }

    public final void setShortReply(List<SubBean> list) {
        this.shortReply = list;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        List<SubBean> shortReply = this.shortReply;

        // For example, a list [a, null] writes 1, then 2, then 1 followed by a's fields, then 0.
        if (shortReply == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The size is written before the elements so the reader loops exactly that many times.
            parcel.writeInt(shortReply.size());
            Iterator<SubBean> iterator = shortReply.iterator();

            while (iterator.hasNext()) {
                SubBean _sub_bean = iterator.next();
                if (_sub_bean == null) {
                    parcel.writeInt(0);
               } else {
                    parcel.writeInt(1);
                    _sub_bean.writeToParcel(parcel, flags);
                }
            }
        }
        SubBean _auto_reply = this.autoReply;
        
        // A presence flag precedes autoReply so the reader knows whether a SubBean follows.
        if (_auto_reply == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            _auto_reply.writeToParcel(parcel, flags);
        }
        // Reuses the flags parameter to hold the switch value. The SubBean writes above have
        // already received the caller's flags.
        flags = this.autoReplySwitch;
        parcel.writeInt(flags);
    }
}

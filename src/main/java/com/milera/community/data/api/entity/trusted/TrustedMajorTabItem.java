/*
 * Tab entry with id, name, edit flag and parent id, passed through a Parcel. It is compared by id
 * only, so tabs with the same id are equal even if name, parent or editable differ.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TrustedMajorTabItem implements Parcelable {
    public int id;
    //对应的tabName
    public String name;
    //是否是可编辑的
    public boolean editable;
    public int parent;


    public TrustedMajorTabItem() {
    }

    /**
     * Read order matches write order (id, name, parent, then editable), which differs from the
     * field declaration order; both methods must change together.
     */
    protected TrustedMajorTabItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        parent = in.readInt();
        editable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(parent);
        // The boolean is stored as a byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        dest.writeByte((byte) (editable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedMajorTabItem> CREATOR = new Creator<TrustedMajorTabItem>() {
        @Override
        public TrustedMajorTabItem createFromParcel(Parcel in) {
            return new TrustedMajorTabItem(in);
        }

        @Override
        public TrustedMajorTabItem[] newArray(int size) {
            return new TrustedMajorTabItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrustedMajorTabItem item = (TrustedMajorTabItem) obj;
        // Only id is compared, consistent with hashCode returning id.
        return id == item.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Debug text with all four fields. toString is not overridden, so this must be called
     * explicitly.
     */
    public String toLocalString() {
        return "TrustedMajorTabItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", parent=" + parent +
                ", editable=" + editable +
                '}';
    }
}

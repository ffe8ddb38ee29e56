/*
 * Holds one category node with an id, a name, a parent id and a nested list of child categories,
 * and can be passed between Android components as a Parcelable. The Parcel constructor reads the
 * fields in the same order writeToParcel writes them. The child list recurses through CREATOR, so
 * each level of the tree is written and rebuilt the same way. Equality and hash both rest on id
 * alone.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class TrustedObjectCategory implements Parcelable {

    public int id;

    public String name;

    public int parent;

    public List<TrustedObjectCategory> children;

    public TrustedObjectCategory() {
        super();
    }

    protected TrustedObjectCategory(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.parent = in.readInt();
        this.children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.parent);
        dest.writeTypedList(this.children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if ( this==obj ){ return true; }
        if ( obj==null || this.getClass()!=obj.getClass() ){ return false; }
        TrustedObjectCategory that = (TrustedObjectCategory)obj;
        // Name, parent and children are ignored here, so two categories with the same id but
        // different children compare equal.
        return this.id == that.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public static final Creator<TrustedObjectCategory> CREATOR = new Creator<TrustedObjectCategory>() {
        @Override
        public TrustedObjectCategory createFromParcel(Parcel in) {
            return new TrustedObjectCategory(in);
        }

        @Override
        public TrustedObjectCategory[] newArray(int size) {
            return new TrustedObjectCategory[size];
        }
    };

}

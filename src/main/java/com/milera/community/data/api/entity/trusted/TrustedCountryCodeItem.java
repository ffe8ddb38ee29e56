/*
 * Country entry with id, name and code that can travel through a Parcel. It compares by id alone,
 * so two entries with the same id are equal in lists and hash sets even when their names or codes
 * differ.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TrustedCountryCodeItem implements Parcelable {

    public int id;
    public String countryName;
    public String countryCode;

    public TrustedCountryCodeItem() {
    }

    /**
     * Read order must mirror writeToParcel: id, then countryName, then countryCode.
     */
    protected TrustedCountryCodeItem(Parcel in) {
        id = in.readInt();
        countryName = in.readString();
        countryCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(countryName);
        dest.writeString(countryCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedCountryCodeItem> CREATOR = new Creator<TrustedCountryCodeItem>() {
        @Override
        public TrustedCountryCodeItem createFromParcel(Parcel in) {
            return new TrustedCountryCodeItem(in);
        }

        @Override
        public TrustedCountryCodeItem[] newArray(int size) {
            return new TrustedCountryCodeItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because of the getClass comparison, a subclass instance never equals a base instance
        // with the same id.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrustedCountryCodeItem item = (TrustedCountryCodeItem) obj;
        return id == item.id;
    }

    /**
     * The hash is the id itself, which keeps it consistent with equals using only id.
     */
    @Override
    public int hashCode() {
        return id;
    }
}

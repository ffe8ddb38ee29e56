/*
 * Id and name label that can be passed between Android components through a Parcel; the CREATOR
 * rebuilds instances on the receiving side.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TrustedFeedbackLabel implements Parcelable {

    public int id;
    public String name;

    public TrustedFeedbackLabel() {
    }

    /**
     * Reads id then name, the same order writeToParcel writes them. A mismatch in either method
     * would shift the values into the wrong fields.
     */
    protected TrustedFeedbackLabel(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedFeedbackLabel> CREATOR = new Creator<TrustedFeedbackLabel>() {
        @Override
        public TrustedFeedbackLabel createFromParcel(Parcel in) {
            return new TrustedFeedbackLabel(in);
        }

        @Override
        public TrustedFeedbackLabel[] newArray(int size) {
            return new TrustedFeedbackLabel[size];
        }
    };
}

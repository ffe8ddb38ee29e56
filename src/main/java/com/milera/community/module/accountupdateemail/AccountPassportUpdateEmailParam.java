/*
 * Carries the user id, current email, verification flag and token between screens as a Parcelable;
 * writeToParcel and the Parcel constructor must keep the same field order so CREATOR rebuilds an
 * equal object.
 */
package com.milera.community.module.accountupdateemail;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountPassportUpdateEmailParam implements Parcelable {

    public int userId;

    public String email;

    public boolean isEmailVerified;

    public String token;

    public AccountPassportUpdateEmailParam() {

    }

    protected AccountPassportUpdateEmailParam(Parcel in) {
        userId = in.readInt();
        email = in.readString();
        // The flag travels as one byte: true is written as 1 and any non-zero byte reads back as
        // true, so the order int, string, byte, string must match writeToParcel exactly.
        isEmailVerified = in.readByte() != 0;
        token = in.readString();
    }

    public static final Creator<AccountPassportUpdateEmailParam> CREATOR = new Creator<AccountPassportUpdateEmailParam>() {
        @Override
        public AccountPassportUpdateEmailParam createFromParcel(Parcel in) {
            return new AccountPassportUpdateEmailParam(in);
        }

        @Override
        public AccountPassportUpdateEmailParam[] newArray(int size) {
            return new AccountPassportUpdateEmailParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(email);
        dest.writeByte((byte) (isEmailVerified ? 1 : 0));
        dest.writeString(token);
    }
}

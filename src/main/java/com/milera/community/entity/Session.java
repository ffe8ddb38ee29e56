/*
 * Holds the signed-in user and a temporary token. Null-tolerant static accessors fall back to
 * defaults when the session or its user is absent. valueOf wraps a user from the API, isValid
 * decides whether the session can authenticate, and Parcelable lets the session pass between
 * components.
 */
package com.milera.community.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedUser;

@Keep
@SuppressWarnings("deprecation")
public class Session implements Parcelable {

    /**
     * Sums the user id and lastModify into one change marker, or returns 0 without a user; id 7
     * with lastModify 1000 gives 1007.
     */
    public static long getCompareId(@Nullable Session session) {
        long compareId = 0;
        if (session != null && session.user != null) {
            compareId += session.user.id;
            compareId += session.user.lastModify;
        }
        return compareId;
    }

    /**
     * -1 stands for no user here and in getLastModify.
     */
    public static int getUid(@Nullable Session session) {
        int uid = -1;
        if (session != null && session.user != null) {
            uid = session.user.id;
        }
        return uid;
    }

    @Nullable
    public static String getToken(@Nullable Session session) {
        String token = null;
        if (session != null && session.user != null) {
            token = session.user.appToken;
        }
        return token;
    }

    public static String getTmpToken(@Nullable Session session) {
        String tmpToken = null;
        if (session != null) {
            tmpToken = session.tmpToken;
        }
        return tmpToken;
    }

    public static long getLastModify(@Nullable Session session) {
        long lastModify = -1;
        if (session != null && session.user != null) {
            lastModify = session.user.lastModify;
        }
        return lastModify;
    }

    public static long getBuyAudioLastModify(@Nullable Session session) {
        long buyAudioLastModify = -1;
        if (session != null) {
            buyAudioLastModify = session.buyAudioLastModify;
        }
        return buyAudioLastModify;
    }

    @NonNull
    public static Session valueOf(TrustedUser user) {
        Session session = new Session();
        session.user = user;
        return session;
    }

    /**
     * Requires a positive user id and a non-empty app token; tmpToken plays no part.
     */
    public static boolean isValid(@Nullable Session session) {
        return session != null
                && session.user != null
                && session.user.id > 0
                && !TextUtils.isEmpty(session.user.appToken);
    }

    public TrustedUser user;
    public String tmpToken;
    public long buyAudioLastModify;

    public Session() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: user, then tmpToken.
     */
    protected Session(Parcel in) {
        this.user = in.readParcelable(TrustedUser.class.getClassLoader());
        this.tmpToken = in.readString();
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only user and tmpToken are written, so buyAudioLastModify comes back as 0 after a parcel
        // round trip.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.tmpToken);
    }
}

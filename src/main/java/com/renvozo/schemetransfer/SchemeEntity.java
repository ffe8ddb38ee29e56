/*
 * Parcelable holder for an incoming deep-link Uri and its parsed scheme, host, port, path and
 * query. A Uri whose scheme starts with "mtec" is first rewritten so that its host becomes the
 * scheme and its last path segment becomes the host. The rewritten Uri is then parsed.
 * writeToParcel and the Parcel constructor move the same seven fields in the same order, and
 * CREATOR uses that constructor to rebuild instances.
 */
package com.renvozo.schemetransfer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SchemeEntity implements Parcelable {
    public Uri mUri;
    public Uri mOriginUri;
    public String mScheme;
    public String mHost;
    public int mPort;
    public String mPath;
    public String mQuery;

    public SchemeEntity(Uri originUri) {
        mOriginUri = originUri;
        mUri = originUri;
        if (mOriginUri == null) {
            return;
        }

        if (isMTECScheme(mOriginUri)) {
            String standardScheme = mOriginUri.getHost() + "://" + mOriginUri.getLastPathSegment() + "?" + mOriginUri.getQuery();
            mOriginUri = Uri.parse(standardScheme);
        }
        // Both mUri and mOriginUri end up holding the rewritten Uri, so the mtec form is not kept.
        mUri = mOriginUri;
        mScheme = mOriginUri.getScheme();
        mHost = mUri.getHost();
        // Uri.getPort returns -1 when the Uri names no port.
        mPort = mUri.getPort();
        mPath = mUri.getPath();
        mQuery = mUri.getQuery();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side
     * without the other would put values into the wrong fields.
     */
    public SchemeEntity(Parcel in) {
        mUri = in.readParcelable(Uri.class.getClassLoader());
        mOriginUri = in.readParcelable(Uri.class.getClassLoader());
        mScheme = in.readString();
        mHost = in.readString();
        mPort = in.readInt();
        mPath = in.readString();
        mQuery = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeParcelable(mOriginUri, flags);
        dest.writeString(mScheme);
        dest.writeString(mHost);
        dest.writeInt(mPort);
        dest.writeString(mPath);
        dest.writeString(mQuery);
    }

    public static final Creator<SchemeEntity> CREATOR = new Creator<SchemeEntity>() {
        @Override
        public SchemeEntity createFromParcel(Parcel in) {
            return new SchemeEntity(in);
        }

        @Override
        public SchemeEntity[] newArray(int size) {
            return new SchemeEntity[size];
        }
    };

    /**
     * 判断给定的 scheme 是否以 mtec 开头
     */
    private boolean isMTECScheme(Uri originUri) {
        if (originUri == null) {
            return false;
        }
        String scheme = originUri.getScheme();
        // Any scheme with this prefix matches, for example "mtec" or "mtecx". A null or empty
        // scheme never matches.
        if (!TextUtils.isEmpty(scheme) && scheme.startsWith("mtec")) {
            return true;
        }
        return false;
    }
}

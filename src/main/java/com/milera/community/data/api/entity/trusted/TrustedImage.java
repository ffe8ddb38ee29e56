package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TrustedImage implements Parcelable {

    /**
     * Written and read last in the Parcel, after localPath.
     */
    public String _shareImageUrl;

    public String getShowThumbUrl() {
        if (!TextUtils.isEmpty(thumbUrlWebp)) {
            return thumbUrlWebp;
        } else if (!TextUtils.isEmpty(thumbUrl)) {
            return thumbUrl;
        } else if (!TextUtils.isEmpty(localPath)) {
            return "file://" + localPath;
        }
        return null;
    }

    /**
     * Same fallback as the thumbnail getter, but for full size: urlWebp first, then url, then the
     * local file.
     */
    public String getShowUrl() {
        if (!TextUtils.isEmpty(urlWebp)) {
            return urlWebp;
        } else if (!TextUtils.isEmpty(url)) {
            return url;
        } else if (!TextUtils.isEmpty(localPath)) {
            return "file://" + localPath;
        }
        return null;
    }

    public String getDownloadUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else if (!TextUtils.isEmpty(urlWebp)) {
            return urlWebp;
        } else if (!TextUtils.isEmpty(localPath)) {
            return "file://" + localPath;
        }
        return null;
    }

    public int serverId;
    public String serverPath;
    public String serverName;

    public String url;
    public String thumbUrl;
    public String urlWebp;
    public String thumbUrlWebp;

    public int width;
    public int height;

    public String localPath;

    public TrustedImage() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: the server fields, the four urls,
     * width, height, localPath, then _shareImageUrl. Any new field has to be added at the same
     * position in both methods.
     */
    protected TrustedImage(Parcel in) {
        serverId = in.readInt();
        serverPath = in.readString();
        serverName = in.readString();
        url = in.readString();
        thumbUrl = in.readString();
        urlWebp = in.readString();
        thumbUrlWebp = in.readString();
        width = in.readInt();
        height = in.readInt();
        localPath = in.readString();
        _shareImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serverId);
        dest.writeString(serverPath);
        dest.writeString(serverName);
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeString(urlWebp);
        dest.writeString(thumbUrlWebp);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(localPath);
        dest.writeString(_shareImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedImage> CREATOR = new Creator<TrustedImage>() {
        @Override
        public TrustedImage createFromParcel(Parcel in) {
            return new TrustedImage(in);
        }

        @Override
        public TrustedImage[] newArray(int size) {
            return new TrustedImage[size];
        }
    };
}

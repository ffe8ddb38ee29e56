/*
 * Upload result of four strings that can pass through a Parcel and be turned into a
 * TrustedLifeUploadItem. The Parcel constructor reads cover, name, url and desc in the order
 * writeToParcel writes them. CREATOR is what the platform uses to rebuild instances.
 */
package com.milera.community.data.api.entity.netold;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedLifeUploadItem;

@Keep
public class NetUploadLifeResult implements Parcelable {

    public String cover;
    public String name;
    public String url;
    public String desc;

    public NetUploadLifeResult() {
    }

    /**
     * Read order must match writeToParcel exactly; swapping two reads would put each string into
     * the other's field.
     */
    protected NetUploadLifeResult(Parcel in) {
        cover = in.readString();
        name = in.readString();
        url = in.readString();
        desc = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the four String fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(desc);
    }

    public static final Creator<NetUploadLifeResult> CREATOR = new Creator<NetUploadLifeResult>() {
        @Override
        public NetUploadLifeResult createFromParcel(Parcel in) {
            return new NetUploadLifeResult(in);
        }

        @Override
        public NetUploadLifeResult[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcelable contract
            // expects.
            return new NetUploadLifeResult[size];
        }
    };

    @Override
    public String toString() {
        return "UploadLifeResult{" +
                "cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    /**
     * Copies the four strings one to one into a new item.
     */
    public TrustedLifeUploadItem toTrustedLifeUploadItem() {
        final TrustedLifeUploadItem item = new TrustedLifeUploadItem();
        item.cover = this.cover;
        item.name = this.name;
        item.url = this.url;
        item.desc = this.desc;
        return item;
    }
}

/*
 * Holds album data with its audio list and can carry itself across Android Parcels. Price checks
 * and the free-sample check read the fields directly.
 */
package com.milera.community.data.api.entity.trusted;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TrustedAlbum implements Parcelable {

    /**
     * The constructor and writeToParcel do not carry this or comments, so after a Parcel round
     * trip they are false and null.
     */
    public boolean _expand;//是否全文部分展开

    public int id;
    public String logUrl;
    public String cover;
    public String title;
    public String authName;
    public int updateAudio;
    public int totalAudio;
    public int priceOriginal;
    public int totalListenCount;
    public int fetchWay;
    public int status;
    public String shareUrl;
    public String midCover;
    public String desc;
    public int priceSale;
    public String miniProgramPath;
    public TrustedComment2List comments;
    public List<TrustedAudio> audioList;

    /**
     * A sale price of zero or less counts as free; for example, 0 and -1 both return true.
     */
    public boolean isFree(){
        return priceSale <= 0;
    }

    /**
     * Returns true at the first audio marked free; a null or empty list gives false.
     */
    public boolean hasTryListenAudio(){
        if(audioList != null){
            for (TrustedAudio audio : audioList) {
                if(audio.free){
                    return true;
                }
            }
        }
        return false;
    }


    public TrustedAlbum() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Note that midCover comes right after
     * cover, and priceSale comes before status.
     */
    protected TrustedAlbum(Parcel in) {
        id = in.readInt();
        cover = in.readString();
        midCover = in.readString();
        title = in.readString();
        authName = in.readString();
        updateAudio = in.readInt();
        totalAudio = in.readInt();
        priceOriginal = in.readInt();
        totalListenCount = in.readInt();
        fetchWay = in.readInt();
        priceSale = in.readInt();
        status = in.readInt();
        desc = in.readString();
        shareUrl = in.readString();
        miniProgramPath = in.readString();
        logUrl = in.readString();
        audioList = in.createTypedArrayList(TrustedAudio.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cover);
        dest.writeString(midCover);
        dest.writeString(title);
        dest.writeString(authName);
        dest.writeInt(updateAudio);
        dest.writeInt(totalAudio);
        dest.writeInt(priceOriginal);
        dest.writeInt(totalListenCount);
        dest.writeInt(fetchWay);
        dest.writeInt(priceSale);
        dest.writeInt(status);

        dest.writeString(desc);
        dest.writeString(shareUrl);
        dest.writeString(miniProgramPath);
        dest.writeString(logUrl);
        // The audio list is written last and rebuilt with TrustedAudio.CREATOR.
        dest.writeTypedList(audioList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrustedAlbum> CREATOR = new Creator<TrustedAlbum>() {
        @Override
        public TrustedAlbum createFromParcel(Parcel in) {
            return new TrustedAlbum(in);
        }

        @Override
        public TrustedAlbum[] newArray(int size) {
            return new TrustedAlbum[size];
        }
    };
}

/*
 * Share request model that Gson fills from a page's JSON and that can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: type, title, description, images, link, forwardData, previewEntry, extraBizData.
 * supportedChannels is not written, so it is null after a parcel round trip.
 */
package com.renvozo.webview.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.utils.UnProguard;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ShareEntity implements UnProguard, Parcelable {
    /**
     * Android looks up this static CREATOR field by name to rebuild ShareEntity objects from a
     * parcel.
     */
    public static final Creator CREATOR = new Creator(null);

    @SerializedName("type")
    private String type = "Link";

    @SerializedName("title")
    private String title = "";

    @SerializedName("description")
    private String description = "";

    @SerializedName("images")
    private ArrayList<String> images = new ArrayList<>();

    @SerializedName("link")
    private String link = "";

    @SerializedName("forwardData")
    private String forwardData = "";

    @SerializedName("previewEntry")
    private boolean previewEntry;

    @SerializedName("extraBizData")
    private String extraBizData = "";

    /**
     * Channels allowed for this share. There is no default, so it stays null when the JSON omits
     * it.
     */
    @SerializedName("supportedChannels")
    private List<? extends ShareChannel> supportedChannels;

    public static final class Creator implements android.os.Parcelable.Creator {
        /**
         * The marker argument is ignored.
         */
        public Creator(DefaultConstructorMarker marker) {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ShareEntity(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new ShareEntity[size];
        }
    }

    public ShareEntity() {
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them, and turns each null string
     * into empty text. A null type therefore comes back as empty text rather than Link, and then
     * neither isShareH5 nor isShareImage returns true.
     */
    public ShareEntity(Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String shareType = parcel.readString();
        if (shareType == null) {
            shareType = "";
        }
        this.type = shareType;
        String sharerTitle = parcel.readString();
        if (sharerTitle == null) {
            sharerTitle = "";
        }
        this.title = sharerTitle;
        String description = parcel.readString();
        if (description == null) {
            description = "";
        }
        this.description = description;
        ArrayList<String> imageList = new ArrayList<>();
        // readStringList fills the given list in place, and that list then replaces the default
        // images list.
        parcel.readStringList(imageList);
        setImages(imageList);
        String shareUrl = parcel.readString();
        if (shareUrl == null) {
            shareUrl = "";
        }
        this.link = shareUrl;
        String forwardData = parcel.readString();
        if (forwardData == null) {
            forwardData = "";
        }
        this.forwardData = forwardData;
        // previewEntry travels as an int: 1 means true and any other value means false.
        this.previewEntry = parcel.readInt() == 1;
        String extraBizData = parcel.readString();
        this.extraBizData = extraBizData == null ? "" : extraBizData;
    }

    public final String getType$library_release() {
        return this.type;
    }

    public final void setType$library_release(String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final ArrayList<String> getImages() {
        return this.images;
    }

    public final void setImages(ArrayList<String> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.images = arrayList;
    }

    public final String getLink() {
        return this.link;
    }

    public final void setLink(String link) {
        Intrinsics.checkNotNullParameter(link, "<set-?>");
        this.link = link;
    }

    public final String getForwardData() {
        return this.forwardData;
    }

    public final void setForwardData(String forwardData) {
        Intrinsics.checkNotNullParameter(forwardData, "<set-?>");
        this.forwardData = forwardData;
    }

    public final boolean getPreviewEntry() {
        return this.previewEntry;
    }

    public final void setPreviewEntry(boolean previewEntry) {
        this.previewEntry = previewEntry;
    }

    public final String getExtraBizData() {
        return this.extraBizData;
    }

    public final void setExtraBizData(String extraBizData) {
        Intrinsics.checkNotNullParameter(extraBizData, "<set-?>");
        this.extraBizData = extraBizData;
    }

    /**
     * Returns the list as stored, or null when it was never set.
     */
    public final List<ShareChannel> getSupportedChannels() {
        return (List<ShareChannel>) this.supportedChannels;
    }

    public final void setSupportedChannels(List<? extends ShareChannel> list) {
        this.supportedChannels = list;
    }

    /**
     * The comparison is exact and case-sensitive, so link or LINK counts as neither an H5 share
     * nor an image share.
     */
    public final boolean isShareH5() {
        return Intrinsics.areEqual(this.type, "Link");
    }

    public final boolean isShareImage() {
        return Intrinsics.areEqual(this.type, "Photo");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor, so a new field has to be added at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.type);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeStringList(getImages());
        parcel.writeString(this.link);
        parcel.writeString(this.forwardData);
        parcel.writeInt(this.previewEntry ? 1 : 0);
        parcel.writeString(this.extraBizData);
    }
}

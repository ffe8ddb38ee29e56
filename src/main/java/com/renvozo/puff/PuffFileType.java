/*
 * Pairs a type tag with a default file suffix for uploads. It offers preset constants and two
 * fromFile helpers that choose VIDEO, AUDIO or PHOTO from a path ending, or from a content URI's
 * MIME type. Parcelable support writes the tag, then the suffix.
 */
package com.renvozo.puff;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.pay.CommonUtils;
import puff.log.PuffLog;

public class PuffFileType implements Parcelable {

    /**
     * fromFile only ever returns VIDEO, AUDIO or PHOTO; AVATAR and VIDEO_CHUNK must be chosen
     * explicitly.
     */
    public static final PuffFileType AVATAR = new PuffFileType("avatar", "jpg");
    public static final PuffFileType VIDEO = new PuffFileType("video", "mp4");
    public static final PuffFileType AUDIO = new PuffFileType("audio", "mp3");
    public static final PuffFileType PHOTO = new PuffFileType("photo", "jpg");
    public static final PuffFileType VIDEO_CHUNK = new PuffFileType("video-chunk", "video");

    /**
     * Returns null only for a null resource; any other resource gets one of the three types.
     */
    public static PuffFileType fromFile(PuffResource puffResource) {
        PuffFileType puffFileType = null;
        if (puffResource != null) {
            String s;
            if (puffResource instanceof PuffResourceUri) {
                Uri uri = ((PuffResourceUri) puffResource).getUri();
                if (uri != null) {
                    // Needs CommonUtils.packageContext to be set, as PuffConfig.Builder does.
                    // Example: "video/mp4" maps to "mp4", which gives VIDEO.
                    String mimeType = CommonUtils.packageContext.getContentResolver().getType(uri);
                    if (mimeType != null) {
                        s = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        // A MIME type with no known extension leaves an empty string, which falls
                        // through to PHOTO.
                        if (s == null) {
                            s = "";
                        }
                    } else {
                        // no MIME type: use the text after the last dot of the path
                        String path = uri.getPath();
                        int dot = path.lastIndexOf('.');
                        s = dot != -1 ? path.substring(dot + 1).toLowerCase() : "";
                    }
                } else {
                    s = "";
                }
            } else {
                // Checks the whole lowercased path, so "/x/clip.MOV" gives VIDEO and any path
                // ending in the letters mp3 gives AUDIO, even without a dot.
                s = ((PuffResourceFile) puffResource).getFilePath().toLowerCase();
            }
            // Video endings are checked first, then mp3; everything else, including an empty
            // string, becomes PHOTO.
            if (s.endsWith("mp4") || s.endsWith("mov") || s.endsWith("3gp")) {
                puffFileType = VIDEO;
            } else if (s.endsWith("mp3")) {
                puffFileType = AUDIO;
            } else {
                puffFileType = PHOTO;
            }
        }
        return puffFileType;
    }

    /**
     * Returns null for a null or empty path. Example: "Song.MP3" becomes "song.mp3", which gives
     * AUDIO.
     */
    public static PuffFileType fromFile(String path) {
        PuffFileType puffFileType = null;
        if (!TextUtils.isEmpty(path)) {
            String s = path.toLowerCase();
            if (s.endsWith("mp4") || s.endsWith("mov") || s.endsWith("3gp")) {
                puffFileType = VIDEO;
            } else if (s.endsWith("mp3")) {
                puffFileType = AUDIO;
            } else {
                puffFileType = PHOTO;
            }
        }
        return puffFileType;
    }

    private String tag;
    private String suffix;

    public PuffFileType(String fileTag, String fileSuffix) {
        // An empty or null tag or suffix is stored as "", so objects built here never hold null.
        if (TextUtils.isEmpty(fileTag)) {
            PuffLog.debug("PuffFileType tag is empty");
            fileTag = "";
        }

        if (TextUtils.isEmpty(fileSuffix)) {
            PuffLog.debug("PuffFileType fileSuffix is empty");
            fileSuffix = "";
        }

        this.tag = fileTag;
        this.suffix = fileSuffix;
    }

    public String getTag() {
        return tag;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Reads the tag and the suffix, matching writeToParcel.
     */
    public PuffFileType(Parcel in) {
        this.tag = in.readString();
        this.suffix = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeString(this.suffix);
    }

    public static final Creator<PuffFileType> CREATOR = new Creator<PuffFileType>() {
        @Override
        public PuffFileType createFromParcel(Parcel source) {
            return new PuffFileType(source);
        }

        @Override
        public PuffFileType[] newArray(int size) {
            return new PuffFileType[size];
        }
    };
}

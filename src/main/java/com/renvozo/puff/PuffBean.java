/*
 * Describes one upload: its module, the resource (a file path or a content URI wrapped in a
 * PuffResource), its file type, size and options. It also keeps a synchronized count of bytes
 * written, which drives progress and completion. Constructors resolve the file type from the
 * resource when none is given, and they copy the resource into exactly one of filePath or uri.
 * Parcelable support writes and reads fields in one fixed order, so both sides must change
 * together.
 */
package com.renvozo.puff;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import puff.log.PuffLog;
import app.upload.s3.PuffCallback;

public class PuffBean implements Parcelable {
    private final String module;
    @Nullable
    private final String filePath;
    @Nullable
    private final Uri uri;
    private final long fileSize;
    private PuffOption puffOption;
    /**
     * Transient and not written to the parcel, so a copy rebuilt from a Parcel starts at zero
     * bytes written.
     */
    private transient long writeBytes = 0L;
    private final PuffFileType puffFileType;

    private PuffResource mPuffResource;

    /**
     * The path-based constructors all lead to the four-argument one, with a fresh PuffOption when
     * none is given.
     */
    @Deprecated
    public PuffBean(String module, String filePath) {
        this(module, filePath, new PuffOption());
    }

    @Deprecated
    public PuffBean(String module, String filePath, PuffFileType puffFileType) {
        this(module, filePath, puffFileType, new PuffOption());
    }

    @Deprecated
    public PuffBean(String module, String filePath, PuffOption puffOption) {
        this(module, filePath, null, puffOption);
    }

    @Deprecated
    public PuffBean(String module, String path, PuffFileType puffFileType, PuffOption puffOption) {
        this.module = module;
        // Always wraps the path in a PuffResourceFile.
        mPuffResource = new PuffResourceFile(path);
        // A null type is derived from the path text; fromFile returns null for an empty or null
        // path.
        this.puffFileType = puffFileType == null ? PuffFileType.fromFile(path) : puffFileType;
        // The size is read once here and kept final, so later changes to the file are not
        // reflected.
        fileSize = mPuffResource.getResourceSize();
        if (mPuffResource instanceof PuffResourceUri) {
            uri = ((PuffResourceUri) mPuffResource).getUri();
            filePath = null;
        } else {
            filePath = ((PuffResourceFile) mPuffResource).getFilePath();
            uri = null;
        }
        mPuffResource.setResourceSize(fileSize);
        this.puffOption = puffOption;
        if (getPuffOption() != null && getPuffOption().isKeepSuffix()) {
            mPuffResource.setResourceSuffix(mPuffResource.getResourceSuffix());
        }
    }

    public PuffBean(String module, PuffResource puffResource) {
        this(module, puffResource, new PuffOption());
    }

    public PuffBean(String module, PuffResource puffResource, PuffFileType puffFileType) {
        this(module, puffResource, puffFileType, new PuffOption());
    }

    public PuffBean(String module, PuffResource puffResource, PuffOption puffOption) {
        this(module, puffResource, null, puffOption);
    }

    public PuffBean(String module, PuffResource puffResource, PuffFileType puffFileType, PuffOption puffOption) {
        this.module = module;
        mPuffResource = puffResource;
        // A null type is derived from the resource, using the MIME type for URIs or the path
        // ending for files.
        this.puffFileType = puffFileType == null ? PuffFileType.fromFile(puffResource) : puffFileType;
        fileSize = mPuffResource.getResourceSize();

        // Any resource that is not a PuffResourceUri must be a PuffResourceFile, or the cast
        // throws ClassCastException.
        if (mPuffResource instanceof PuffResourceUri) {
            uri = ((PuffResourceUri) mPuffResource).getUri();
            filePath = null;
        } else {
            filePath = ((PuffResourceFile) mPuffResource).getFilePath();
            uri = null;
        }
        mPuffResource.setResourceSize(fileSize);
        this.puffOption = puffOption;
        if (getPuffOption() != null && getPuffOption().isKeepSuffix()) {
            String suffix = mPuffResource.getResourceSuffix();
            mPuffResource.setResourceSuffix(suffix);
            PuffLog.debug("newPuffBean suffix = " + suffix);
        }
    }

    /**
     * Returns null by default; subclasses can override it to supply a PuffCallback class.
     */
    public Class<? extends PuffCallback> customUploader() {
        return null;
    }

    public boolean isNeedCheckUploadFile() {
        return true;
    }

    /**
     * Reads in the same order writeToParcel writes: type, path, uri, resource flag, resource,
     * module, size, option.
     */
    public PuffBean(Parcel in) {
        puffFileType = in.readParcelable(PuffFileType.class.getClassLoader());
        filePath = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        // Flag 1 marks a PuffResourceUri and anything else a PuffResourceFile, matching the flag
        // writeToParcel stores.
        if (in.readInt() == 1) {
            mPuffResource = in.readParcelable(PuffResourceUri.class.getClassLoader());
        } else {
            mPuffResource = in.readParcelable(PuffResourceFile.class.getClassLoader());
        }
        module = in.readString();
        fileSize = in.readLong();
        puffOption = in.readParcelable(PuffOption.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "PuffBean{" +
                "puffFileType=" + puffFileType +
                ", filePath='" + filePath + '\'' +
                ", module='" + module + '\'' +
                ", fileSize=" + fileSize +
                ", puffOption=" + puffOption +
                '}';
    }

    public String getModule() {
        return module;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    @Nullable
    public Uri getUri() {
        return uri;
    }

    public PuffResource getPuffResource() {
        return mPuffResource;
    }

    public long getFileSize() {
        return fileSize;
    }

    public PuffFileType getPuffFileType() {
        return puffFileType;
    }

    public PuffOption getPuffOption() {
        return puffOption;
    }

    /**
     * Uses the resource's own suffix only when keepSuffix is set and that suffix is non-empty;
     * otherwise it falls back to the type suffix, e.g. "jpg" for PHOTO. Throws if the option is
     * null.
     */
    public String getFileSuffix() {
        String fileSuffix = getPuffOption().isKeepSuffix() ? mPuffResource.getResourceSuffix() : null;
        return TextUtils.isEmpty(fileSuffix) ? puffFileType.getSuffix() : fileSuffix;
    }

    public synchronized void reset() {
        writeBytes = 0L;
    }

    public synchronized long getWriteBytes() {
        return writeBytes;
    }

    public synchronized void addWriteBytes(long w) {
        // Negative amounts roll the count back but never below zero, e.g. 100 plus -150 gives 0.
        writeBytes = Math.max(0L, writeBytes + w);
    }

    public synchronized boolean isUploadComplete() {
        // With a file size of 0, the upload counts as complete from the start.
        return writeBytes >= fileSize;
    }

    public synchronized double getProgress() {
        // Example: 250 bytes written of 1000 gives 0.25. Overshoot is capped at 1.0, and a size of
        // 0 returns 0 rather than dividing.
        return fileSize == 0 ? 0 : Math.min((double) writeBytes / fileSize, 1.0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as the Parcel constructor reads
        dest.writeParcelable(puffFileType, flags);
        dest.writeString(filePath);
        dest.writeParcelable(uri, flags);
        if (mPuffResource instanceof PuffResourceUri) {
            dest.writeInt(1);
            dest.writeParcelable((PuffResourceUri) mPuffResource, flags);
        } else {
            dest.writeInt(0);
            dest.writeParcelable((PuffResourceFile) mPuffResource, flags);
        }
        dest.writeString(module);
        dest.writeLong(fileSize);
        dest.writeParcelable(puffOption, flags);
    }

    public static final Creator<PuffBean> CREATOR = new Creator<PuffBean>() {
        @Override
        public PuffBean createFromParcel(Parcel source) {
            return new PuffBean(source);
        }

        @Override
        public PuffBean[] newArray(int size) {
            return new PuffBean[size];
        }
    };
}

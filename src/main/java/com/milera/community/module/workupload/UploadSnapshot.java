/*
 * A parcelable copy of one upload item's state: its ids, title, status, cover, progress, edit
 * counters and last error. UI code can read it apart from the upload manager. valueOf builds it
 * from a WorkUploadItem, and the parcel constructor and writeToParcel keep a fixed field order.
 */
package com.milera.community.module.workupload;

import android.os.Parcel;
import android.os.Parcelable;

import com.milera.community.module.workupload.data.WorkUploadManager;

public class UploadSnapshot implements Parcelable {

    /**
     * Possible values of status, copied as is from the item in valueOf; nothing here checks that a
     * value falls in 0 to 5.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_PUBLISHING = 2;
    public static final int STATUS_COMPLETE = 3;
    public static final int STATUS_DELETE = 4;
    public static final int STATUS_ERROR = 5;

    public int id;

    public String localUUID;

    public String title; //作品标题

    public int status;

    public boolean update;

    public String formatCoverUri; //封面展示Uri

    public int progress; //进度

    public boolean alreadyShownInUi;

    public int uploadEditTimes;

    public int draftEditTimes;

    public int lastErrorCode;

    public String lastErrorMessage;

    public UploadSnapshot() {
    }

    /**
     * The read order must match writeToParcel field by field, with booleans stored as single bytes
     * where nonzero means true. Adding a field means adding it at the same place in both methods.
     */
    protected UploadSnapshot(final Parcel in) {
        id = in.readInt();
        localUUID = in.readString();
        title = in.readString();
        status = in.readInt();
        update = in.readByte() != 0;
        formatCoverUri = in.readString();
        progress = in.readInt();
        alreadyShownInUi = in.readByte() != 0;
        uploadEditTimes = in.readInt();
        draftEditTimes = in.readInt();
        lastErrorCode = in.readInt();
        lastErrorMessage = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(localUUID);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeByte((byte) (update ? 1 : 0));
        dest.writeString(formatCoverUri);
        dest.writeInt(progress);
        dest.writeByte((byte) (alreadyShownInUi ? 1 : 0));
        dest.writeInt(uploadEditTimes);
        dest.writeInt(draftEditTimes);
        dest.writeInt(lastErrorCode);
        dest.writeString(lastErrorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadSnapshot> CREATOR = new Creator<UploadSnapshot>() {
        @Override
        public UploadSnapshot createFromParcel(final Parcel in) {
            return new UploadSnapshot(in);
        }

        @Override
        public UploadSnapshot[] newArray(final int size) {
            return new UploadSnapshot[size];
        }
    };

    /**
     * Returns null for a null item. Otherwise it copies fields one by one, so later changes to the
     * item do not reach the snapshot.
     */
    public static UploadSnapshot valueOf(final WorkUploadManager.WorkUploadItem item) {
        if (item == null) {
            return null;
        }
        UploadSnapshot snapshot = new UploadSnapshot();
        snapshot.id = item.id;
        snapshot.localUUID = item.localUUID;
        snapshot.title = item.title;
        snapshot.status = item.status;
        if (item.cover != null) {
            if (item.cover.isLocalImage()) {
                snapshot.formatCoverUri = "file://" + item.cover.localPath;
            } else {
                snapshot.formatCoverUri = item.cover.serverUrl;
            }
        }
        snapshot.progress = item.uploadProgress;
        snapshot.alreadyShownInUi = item.alreadyShownInUi;
        // item.originalEditor is dereferenced without a check, so it must be non-null here.
        snapshot.update = item.originalEditor.update;
        snapshot.uploadEditTimes = item.originalEditor.uploadEditTimes;
        snapshot.draftEditTimes = item.originalEditor.draftEditTimes;
        snapshot.lastErrorCode = item.lastErrorCode;
        snapshot.lastErrorMessage = item.lastErrorMessage;
        return snapshot;
    }

}

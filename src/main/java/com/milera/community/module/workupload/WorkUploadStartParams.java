/*
 * Parcelable launch arguments for the work upload editor: an edit type plus the local UUID of an
 * upload item and the id of a work to modify, passed between components in intents.
 */
package com.milera.community.module.workupload;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkUploadStartParams implements Parcelable {

    /**
     * Values for editType. Nothing here ties a field to a type, so every field is written and read
     * whatever the type is.
     */
    public static final int EDIT_TYPE_DRAFT = 1;
    public static final int EDIT_TYPE_UPLOAD_ITEM = 2;
    public static final int EDIT_TYPE_TARGET_WORK = 3;

    public int editType;

    public String uploadItemLocalUUID;

    public int modifyWorkId;

    public WorkUploadStartParams() {
    }

    /**
     * Reads editType, uploadItemLocalUUID and modifyWorkId in the exact order writeToParcel writes
     * them; any change must be made in both places.
     */
    protected WorkUploadStartParams(final Parcel in) {
        editType = in.readInt();
        uploadItemLocalUUID = in.readString();
        modifyWorkId = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(editType);
        dest.writeString(uploadItemLocalUUID);
        dest.writeInt(modifyWorkId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkUploadStartParams> CREATOR = new Creator<WorkUploadStartParams>() {
        @Override
        public WorkUploadStartParams createFromParcel(final Parcel in) {
            return new WorkUploadStartParams(in);
        }

        @Override
        public WorkUploadStartParams[] newArray(final int size) {
            return new WorkUploadStartParams[size];
        }
    };

}

/*
 * A small parcelable copy of a draft editor's title, update flag and whether it has content, so
 * draft state can travel in intents and bundles without the editor itself.
 */
package com.milera.community.module.workupload;

import android.os.Parcel;
import android.os.Parcelable;

import com.milera.community.module.workupload.data.WorkUploadEditorManager;

public class DraftSnapshot implements Parcelable {

    public String title;

    public boolean update;

    public boolean hasDraftContent;

    public DraftSnapshot() {
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: title, then update and
     * hasDraftContent, each as one byte where any nonzero value means true.
     */
    protected DraftSnapshot(final Parcel in) {
        title = in.readString();
        update = in.readByte() != 0;
        hasDraftContent = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (update ? 1 : 0));
        dest.writeByte((byte) (hasDraftContent ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DraftSnapshot> CREATOR = new Creator<DraftSnapshot>() {
        @Override
        public DraftSnapshot createFromParcel(final Parcel in) {
            return new DraftSnapshot(in);
        }

        @Override
        public DraftSnapshot[] newArray(final int size) {
            return new DraftSnapshot[size];
        }
    };

    /**
     * Returns null for a null editor, so callers must handle a missing draft. hasDraftContent is
     * computed once here and does not follow later editor changes.
     */
    public static DraftSnapshot valueOf(final WorkUploadEditorManager.WorkUploadEditor editor) {
        if (editor == null) {
            return null;
        }
        DraftSnapshot snapshot = new DraftSnapshot();
        snapshot.title = editor.title;
        snapshot.update = editor.update;
        snapshot.hasDraftContent = editor.hasDraftContent();
        return snapshot;
    }

}

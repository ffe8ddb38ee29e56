package com.milera.community.module.ext.imagepicker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.inkstone.lang.AbortSignal;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's images from the media store and decides, per screen (subclasses), the first
 * selection and which selections are allowed.
 */
public class ImagePicker {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED,
    };

    /**
     * Newest first; null when the media store can't be read.
     */
    @Nullable
    public Cursor createQueryCursor(@NonNull ContentResolver contentResolver) {
        try {
            return contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Images.Media.SIZE + ">?", new String[]{"0"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads and closes the cursor; stops early (returning null) once the signal aborts.
     */
    @Nullable
    public List<ImageInfo> parse(@Nullable Cursor cursor, @Nullable AbortSignal abortSignal) {
        if (cursor == null) {
            return null;
        }
        try {
            List<ImageInfo> images = new ArrayList<>();
            while (cursor.moveToNext()) {
                if (abortSignal != null && abortSignal.isAbort()) {
                    return null;
                }
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.id = cursor.getLong(0);
                imageInfo.filePath = cursor.getString(1);
                imageInfo.width = cursor.getInt(2);
                imageInfo.height = cursor.getInt(3);
                imageInfo.size = cursor.getLong(4);
                imageInfo.dateAdded = cursor.getLong(5);
                if (imageInfo.filePath != null) {
                    images.add(imageInfo);
                }
            }
            return images;
        } finally {
            cursor.close();
        }
    }

    public Images createImages(List<ImageInfo> images) {
        return new Images(images);
    }

    /**
     * Asked before an image is checked (checked true) or unchecked.
     */
    public boolean canSelectImage(@NonNull Images images, @NonNull ImageInfo imageInfo, boolean checked) {
        return true;
    }

    public boolean canFinishImageSelect(@NonNull Images images) {
        return true;
    }
}

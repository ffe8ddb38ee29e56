package com.milera.community.module.ext.imagepicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The images a picker shows and, in order, the ones selected among them.
 */
public class Images {

    private final List<ImageInfo> mImages;
    private final List<ImageInfo> mSelectedImages = new ArrayList<>();

    public Images(@Nullable List<ImageInfo> images) {
        this(images, null);
    }

    public Images(@Nullable List<ImageInfo> images, @Nullable List<ImageInfo> selectedImages) {
        mImages = images != null ? new ArrayList<>(images) : new ArrayList<>();
        if (selectedImages != null) {
            for (ImageInfo selected : selectedImages) {
                if (selected != null && indexOfSelected(selected) < 0) {
                    mSelectedImages.add(selected);
                }
            }
        }
    }

    public int size() {
        return mImages.size();
    }

    public ImageInfo get(int index) {
        return mImages.get(index);
    }

    @NonNull
    public List<ImageInfo> getImages() {
        return mImages;
    }

    /**
     * A copy, in the order of selection.
     */
    @NonNull
    public List<ImageInfo> getSelectedImages() {
        return new ArrayList<>(mSelectedImages);
    }

    public int getSelectedImagesSize() {
        return mSelectedImages.size();
    }

    public boolean isSelected(@NonNull ImageInfo imageInfo) {
        return indexOfSelected(imageInfo) >= 0;
    }

    /**
     * The 1-based selection order of the image, 0 when it is not selected.
     */
    public int getSelectedOrder(@NonNull ImageInfo imageInfo) {
        return indexOfSelected(imageInfo) + 1;
    }

    public void setSelected(@NonNull ImageInfo imageInfo, boolean selected) {
        int index = indexOfSelected(imageInfo);
        if (selected && index < 0) {
            mSelectedImages.add(imageInfo);
        } else if (!selected && index >= 0) {
            mSelectedImages.remove(index);
        }
    }

    private int indexOfSelected(@NonNull ImageInfo imageInfo) {
        for (int i = 0; i < mSelectedImages.size(); i++) {
            if (mSelectedImages.get(i).sameImage(imageInfo)) {
                return i;
            }
        }
        return -1;
    }
}

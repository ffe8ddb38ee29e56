/*
 * Selection rules for the cover picker: the user can select at most one image and must have
 * exactly one selected to finish.
 */
package com.milera.community.module.workupload.coverpicker;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.ContextUtil;

import java.util.List;

public class CoverPickerImpl extends ImagePicker {

    /**
     * Upper bound on selected images, used both when selecting and when finishing.
     */
    private static final int MAX_SELECTED_IMAGE_SIZE = 1;

    @Override
    public Images createImages(List<ImageInfo> list) {
        return new Images(list);
    }

    @Override
    public boolean canSelectImage(@NonNull Images images, @NonNull ImageInfo image, boolean select) {
        if (!select) {
            return true;
        }

        if (images.getSelectedImagesSize() < MAX_SELECTED_IMAGE_SIZE) {
            return true;
        }

        ToastUtil.show("最多选择 " + MAX_SELECTED_IMAGE_SIZE + " 张图片");
        return false;
    }

    @Override
    public boolean canFinishImageSelect(@NonNull Images images) {
        int selectedImageSize = images.getSelectedImagesSize();
        if (selectedImageSize < 1) {
            Toast toast = Toast.makeText(ContextUtil.getContext(), "未选中任何图片", Toast.LENGTH_SHORT);
            toast.show();
            // After showing the toast, the same toast object is also passed to an agent call.
            VdsAgent.showToast(toast);
            return false;
        }

        if (selectedImageSize > MAX_SELECTED_IMAGE_SIZE) {
            ToastUtil.show("最多选择 " + MAX_SELECTED_IMAGE_SIZE + " 张图片");
            return false;
        }

        return true;
    }
}

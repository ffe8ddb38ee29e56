/*
 * Picker rules that allow at most one selected image and show a toast explaining each refused
 * action.
 */
package com.milera.community.module.ext.feedback.imagepicker;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.ContextUtil;

import java.util.List;

public class ImagePickerImpl extends ImagePicker {

    @Override
    public Images createImages(List<ImageInfo> imageInfoList) {
        return new Images(imageInfoList);
    }

    /**
     * Selection limit used by both checks and shown in the toast text.
     */
    private static final int MAX_SELECTED_IMAGE_SIZE = 1;

    @Override
    public boolean canSelectImage(@NonNull Images images, @NonNull ImageInfo imageInfo, boolean isCheck) {
        // Unchecking an image is always allowed, whatever the count.
        if (!isCheck) {
            return true;
        }
        // With a limit of 1, checking succeeds only while nothing is selected. With one image
        // already selected, 1 < 1 fails, so a toast shows and false is returned.
        if (images.getSelectedImagesSize() < MAX_SELECTED_IMAGE_SIZE) {
            return true;
        } else {
            ToastUtil.show("最多选择 " + MAX_SELECTED_IMAGE_SIZE + " 张图片");
            return false;
        }
    }

    @Override
    public boolean canFinishImageSelect(@NonNull Images images) {
        int size = images.getSelectedImagesSize();
        // Finishing needs exactly one selection. A count of 0 shows the "none selected" toast, a
        // count of 2 or more shows the limit toast, and a count of 1 returns true.
        if (size < 1) {
            Toast.makeText(ContextUtil.getContext(), "未选中任何图片", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (size > MAX_SELECTED_IMAGE_SIZE) {
                ToastUtil.show("最多选择 " + MAX_SELECTED_IMAGE_SIZE + " 张图片");
                return false;
            } else {
                return true;
            }
        }
    }
}

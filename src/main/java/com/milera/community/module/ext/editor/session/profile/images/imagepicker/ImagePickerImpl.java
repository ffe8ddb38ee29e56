/*
 * Picker policy for profile images: the selection starts from the images already in the current
 * editor and is kept between one and five images, with a toast whenever a tap or a finish is
 * refused.
 */
package com.milera.community.module.ext.editor.session.profile.images.imagepicker;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.milera.community.module.ext.editor.session.profile.images.ProfileImagesEditorManager;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerImpl extends ImagePicker {

    @Override
    public Images createImages(List<ImageInfo> images) {
        // Stays empty when there is no current editor or it holds no images, so the picker then
        // opens with nothing selected.
        List<ImageInfo> selectedImages = new ArrayList<>();
        ProfileImagesEditorManager.ImagesEditor imagesEditor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
        if (imagesEditor != null && imagesEditor.images != null) {
            ArrayList<ImageInfo> cache = new ArrayList<>();
            for (ProfileImagesEditorManager.ImagesEditor.Image image : imagesEditor.images) {
                cache.add(image.toImageInfo());
            }
            selectedImages = cache;
        }
        Images obj = new Images(images, selectedImages);
        return obj;
    }

    @Override
    public boolean canSelectImage(@NonNull Images images, @NonNull ImageInfo imageInfo, boolean selected) {
        if (!selected) {
            // 取消选择
            return true;
        }
        // Checked before the new image is added, so with 4 selected a fifth tap is allowed and
        // with 5 selected a sixth is refused.
        if (images.getSelectedImagesSize() >= MAX_SELECTED_IMAGE_SIZE) {
            ToastUtil.show("最多选择 " + MAX_SELECTED_IMAGE_SIZE + " 张图片");
            return false;
        }
        return true;
    }

    @Override
    public boolean canFinishImageSelect(@NonNull Images images) {
        int selectedImageSize = images.getSelectedImagesSize();
        if (selectedImageSize < 1) {
            Toast toast = Toast.makeText(ContextUtil.getContext(), "未选中任何图片", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        }
        // Also catches a selection seeded from an editor that already held more than five images.
        if (selectedImageSize > MAX_SELECTED_IMAGE_SIZE) {
            ToastUtil.show("最多选择 " + MAX_SELECTED_IMAGE_SIZE + " 张图片");
            return false;
        }
        return true;
    }

    /**
     * Shared by the tap check, the finish check and both toast texts.
     */
    private static final int MAX_SELECTED_IMAGE_SIZE = 5;
}

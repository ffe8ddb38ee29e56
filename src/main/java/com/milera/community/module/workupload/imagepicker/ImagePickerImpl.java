/*
 * Sets the picker rules for work upload. The initial selection comes from the current editor's
 * images, a selection is capped at 100, and a toast is shown when a rule refuses an action.
 */
package com.milera.community.module.workupload.imagepicker;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerImpl extends ImagePicker {

    @Override
    public Images createImages(List<ImageInfo> allImages) {
        List<ImageInfo> selectedImages = new ArrayList<>();
        WorkUploadEditorManager.WorkUploadEditor workUploadEditor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
        if(workUploadEditor != null && workUploadEditor.images != null){
            for(WorkUploadEditorManager.WorkUploadEditor.Image img : workUploadEditor.images){
                selectedImages.add(img.toImageInfo());
            }
        }
        return new Images(allImages, selectedImages);
    }

    @Override
    public boolean canSelectImage(@NonNull Images images, @NonNull ImageInfo target, boolean checked) {
        if(!checked){
            return true;
        }
        if(images.getSelectedImagesSize() >= MAX_SELECTED_IMAGE_SIZE){
            ToastUtil.show("最多选择 " + MAX_SELECTED_IMAGE_SIZE + " 张图片");
            return false;
        }
        return true;
    }

    @Override
    public boolean canFinishImageSelect(@NonNull Images images) {
        int selectedImageCount = images.getSelectedImagesSize();
        if(selectedImageCount < 1){
            Toast toast = Toast.makeText(ContextUtil.getContext(), "未选中任何图片", Toast.LENGTH_SHORT);
            toast.show();
            // The toast is also passed to VdsAgent.showToast after it is shown.
            VdsAgent.showToast(toast);
            return false;
        }
        if(selectedImageCount > MAX_SELECTED_IMAGE_SIZE){
            ToastUtil.show("最多选择 " + MAX_SELECTED_IMAGE_SIZE + " 张图片");
            return false;
        }
        return true;
    }

    private static final int MAX_SELECTED_IMAGE_SIZE = 100;
}

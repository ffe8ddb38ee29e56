/*
 * Adapts the shared image picker to the life-upload editor. It builds the picker's image set from
 * device images, the editor's pending camera shots and the editor's earlier selection, and it caps
 * selection at nine images both while picking and when finishing. All state comes from the current
 * editor held by LifeUploadEditorManager, and this class keeps none of its own.
 */
package com.milera.community.module.life.lifeupload.imagepicker;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager.LifeUploadEditor;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager.LifeUploadEditor.Image;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerImpl extends ImagePicker {

    public static final int MAX_SELECTED_IMAGE_SIZE = 9;

    /**
     * Mutates contentImages in place by inserting camera images at its front, and the editor's
     * images become the preselected list. With no current editor both steps are skipped, so only
     * device images are returned and nothing is selected.
     */
    @Override
    public Images createImages(List<ImageInfo> contentImages) {
        List<ImageInfo> selectedImages = new ArrayList<>();

        LifeUploadEditor lifeUploadEditor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
        if(lifeUploadEditor != null) {
            if(lifeUploadEditor.tmpCameraImages != null) {
                // Each insert goes to index 0, so the order flips: camera images [A, B] end up as
                // [B, A, device images...].
                for(Image image : lifeUploadEditor.tmpCameraImages) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.id = image.localId;
                    imageInfo.filePath = image.localPath;
                    contentImages.add(0, imageInfo); //拍照照片置顶
                }
            }

            if(lifeUploadEditor.images != null) {
                for(Image image : lifeUploadEditor.images) {
                    selectedImages.add(image.toImageInfo());
                }
            }
        }

        return new Images(contentImages, selectedImages);
    }

    /**
     * Deselecting is always allowed. Selecting is refused with a toast once nine are already
     * selected: with 8 selected a ninth gets through, and with 9 a tenth is blocked.
     */
    @Override
    public boolean canSelectImage(@NonNull Images images, @NonNull ImageInfo imageInfo, boolean select) {
        if(select) {
            if(images.getSelectedImagesSize() >= MAX_SELECTED_IMAGE_SIZE) {
                ToastUtil.show("最多选择 "+MAX_SELECTED_IMAGE_SIZE+" 张图片");
                return false;
            }
        }
        return true;
    }

    /**
     * Finishing needs between one and nine selected images, and each failure shows its own toast
     * before returning false.
     */
    @Override
    public boolean canFinishImageSelect(@NonNull Images images) {
        int selectedImageSize = images.getSelectedImagesSize();
        if(selectedImageSize < 1) {
            Toast toast = Toast.makeText(ContextUtil.getContext(), "未选中任何图片", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        }
        if(selectedImageSize > MAX_SELECTED_IMAGE_SIZE) {
            ToastUtil.show("最多选择 "+MAX_SELECTED_IMAGE_SIZE+" 张图片");
            return false;
        }
        return true;
    }

}

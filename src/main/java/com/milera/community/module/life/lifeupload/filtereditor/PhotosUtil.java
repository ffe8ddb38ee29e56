/*
 * Static helpers over the current upload editor's image list. cloneSelectPhotosItems returns
 * filter items in image order. Each image reuses the item stored under its localId, or gets a new
 * one that is stored, so later lookups by localId find it.
 * waitForSelectPhotosItemsSyncTaskFinished waits on each stored item's final save task in turn.
 */
package com.milera.community.module.life.lifeupload.filtereditor;

import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager.LifeUploadEditor;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem;

import java.util.List;

public class PhotosUtil {

    public static ImageFilterItem[] cloneSelectPhotosItems() {
        LifeUploadEditor lifeUpload = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
        List<LifeUploadEditor.Image> images = lifeUpload.images;
        // A null image list yields an empty array rather than null, so callers can iterate without
        // a check.
        if (images != null) {
            ImageFilterItem[] itemsClone = new ImageFilterItem[images.size()];
            for (int i = 0, size = itemsClone.length; i < size; i++) {
                LifeUploadEditor.Image image = images.get(i);
                LifeUploadEditor.ImageFilterItem imageFilterItem = lifeUpload.getImageFilterItem(image.localId);
                if (imageFilterItem != null) {
                    itemsClone[i] = imageFilterItem;
                } else {
                    // The new item is stored back in the editor under the same localId, so the
                    // wait helper below can find it.
                    itemsClone[i] = ImageFilterItem.valueOf(image);
                    lifeUpload.setImageFilterItem(image.localId, itemsClone[i]);
                }
            }
            return itemsClone;
        }

        return new ImageFilterItem[0];
    }

    public static void waitForSelectPhotosItemsSyncTaskFinished() {
        try {
            LifeUploadEditor lifeUpload = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
            // A null current editor or another failure throws inside the try, is printed and
            // swallowed, and the method returns as if nothing were pending.
            List<LifeUploadEditor.Image> images = lifeUpload.images;

            //等待所有图片的最终保存任务完成
            if (images != null) {
                for (LifeUploadEditor.Image image : images) {
                    LifeUploadEditor.ImageFilterItem imageFilterItem = lifeUpload.getImageFilterItem(image.localId);
                    // Images that never got a filter item are skipped; they have no save task to
                    // wait for.
                    if (imageFilterItem != null) {
                        // Waits run one after another in image order, so the call returns only
                        // once the last item's wait has returned.
                        ImageFilterItem.waitForFinalSaveTaskFinish(imageFilterItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

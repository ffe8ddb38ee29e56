/*
 * Static helpers around a Photos selection that enforce the MAX_COUNT limit and ignore items with
 * a null path. reverseSelect toggles one item within that limit, and
 * waitForSelectPhotosItemsSyncTaskFinished blocks until the filter save task of each selected item
 * has cleared, working on a snapshot of the selection.
 */
package com.milera.community.v2.lifepublish.mpp.data;

import android.app.Activity;
import androidx.annotation.NonNull;
import android.widget.Toast;

public class PhotosUtil {

    private static final String TAG = "PhotosUtil";

    public static final int MAX_COUNT = 12;

    /**
     * The selection is full at 12 or more, so reverseSelect and auto-select refuse a 13th item.
     */
    public static boolean isSelectedFull(@NonNull Photos photos) {
        return getSelectSize(photos) >= MAX_COUNT;
    }

    public static void showFullToast(@NonNull Activity activity) {
        Toast.makeText(activity, "最多只能选择" + MAX_COUNT + "张图片", Toast.LENGTH_LONG).show();
    }

    public static boolean isSelect(@NonNull Photos photos, PhotoItem photoItem) {
        if (photoItem == null || photoItem.path == null) {
            return false;
        }
        return photos.isPhotoItemSelected(photoItem.path);
    }

    public static void select(@NonNull Photos photos, PhotoItem photoItem) {
        if (photoItem == null || photoItem.path == null) {
            return;
        }
        photos.selectPhotoItem(photoItem);
    }

    public static void unselect(@NonNull Photos photos, PhotoItem photoItem) {
        if (photoItem == null || photoItem.path == null) {
            return;
        }
        photos.removeSelectPhotoItem(photoItem.path);
    }

    public static int getSelectSize(@NonNull Photos photos) {
        return photos.getAllSelectedPhotoItem().size();
    }

    /**
     * Copies the selection into a new array in selection order; zero selected gives an empty
     * array, never null.
     */
    @NonNull
    public static PhotoItem[] cloneSelectPhotosItems(@NonNull Photos photos){
        int selectSize = PhotosUtil.getSelectSize(photos);
        PhotoItem[] finalPhotoItems;
        if (selectSize <= 0) {
            finalPhotoItems = new PhotoItem[0];
        } else {
            finalPhotoItems = new PhotoItem[selectSize];
            /* 按选中顺序复制 */
            photos.getAllSelectedPhotoItem().toArray(finalPhotoItems);
        }

        return finalPhotoItems;
    }

    /**
     * Blocks wherever PhotoItem.waitForFinalSaveTaskFinish may block. Items are waited on one
     * after another, and the snapshot keeps the loop unaffected by selection changes made in the
     * meantime.
     */
    public static void waitForSelectPhotosItemsSyncTaskFinished(@NonNull Photos photos){
        try {
            PhotoItem[] photoItems = PhotosUtil.cloneSelectPhotosItems(photos);
            if (photoItems != null && photoItems.length > 0) {
                for (PhotoItem item : photoItems) {
                    if (item != null) {
                        PhotoItem.waitForFinalSaveTaskFinish(item);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // 设置反选, 最大12个选中项
    public static boolean reverseSelect(@NonNull Photos photos, PhotoItem photoItem) {
        // Returns true only when the item ends up newly selected; returns false for a null item or
        // path, after an unselect, and when the selection is already full.
        if (photoItem == null || photoItem.path == null) {
            return false;
        }
        if (isSelect(photos, photoItem)) {
            unselect(photos, photoItem);
            return false;
        } else {
            if (!isSelectedFull(photos)) {
                select(photos, photoItem);
                return true;
            } else {
                return false;
            }
        }
    }
}

/*
 * Keeps the photo library seen by the picker and the user's current selection. Items are stored
 * once per path: allPhotoItemsMap rejects duplicates, while allPhotoItems, bucketPhotoItems and
 * cameraPhotoItems give ordered views of the same instances. The selection is held twice, in a map
 * keyed by path for lookups and in a list that keeps selection order and can be reordered. The
 * selection limit is not checked here; it is checked by PhotosUtil, which addCameraPhotoItem also
 * consults before auto-selecting.
 */
package com.milera.community.v2.lifepublish.mpp.data;

import androidx.annotation.CheckResult;
import android.text.TextUtils;

import com.milera.androidxx.AxxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Photos {

    private static final String TAG = "Photos";

    public String sinaWeiboToken; // 新浪微博授权 token
    public boolean syncWeixinCircle;  // 同步到微信朋友圈
    public boolean syncSinaWeibo;   // 同步到新浪微博
    public String desc; // 描述
    public boolean hasNewCameraPicture;   // 照相机存在新照片?
    public List<PhotoItem> allPhotoItems = new ArrayList<>(); // 全部
    /**
     * Path index used for duplicate checks; add methods put an item here whenever they add it to
     * allPhotoItems.
     */
    private HashMap<String, PhotoItem> allPhotoItemsMap = new HashMap<>(); // 全部
    public HashMap<String, List<PhotoItem>> bucketPhotoItems = new HashMap<>(); // 某个文件夹
    /**
     * This map and the list below hold the same items; selectPhotoItem and removeSelectPhotoItem
     * change both together so they stay in step.
     */
    private HashMap<String, PhotoItem> mSelectPhotoItems = new HashMap<>(); // 选中
    private List<PhotoItem> mSelectPhotoItemList = new ArrayList<>(); // 选中list做顺序排序
    public List<PhotoItem> cameraPhotoItems = new ArrayList<>(); //相机文件夹照片List

    public void resetHasNewCameraPictureFlag() {
        hasNewCameraPicture = false;
    }

    public PhotoItem getSelectedPhotoItem(String path) {
        return mSelectPhotoItems.get(path);
    }

    public boolean isPhotoItemSelected(String path) {
        return getSelectedPhotoItem(path) != null;
    }

    /**
     * Keyed by path: selecting a second instance with a path that is already selected is ignored,
     * and a new item goes to the end of the ordered list. No count limit is applied here.
     */
    public void selectPhotoItem(PhotoItem photoItem) {
        if (!isPhotoItemSelected(photoItem.path)) {
            mSelectPhotoItems.put(photoItem.path, photoItem);
            mSelectPhotoItemList.add(photoItem);
        }
    }

    /**
     * Indices outside 0..size-1 make this a no-op. Example: [A, B, C] with from 0 and to 2 removes
     * A to give [B, C], then inserts at 2 to give [B, C, A]; the target index is read after the
     * removal.
     */
    public void moveSelectedPhotoItem(int from, int to) {
        int size = mSelectPhotoItemList.size();
        if (from < 0 || from >= size) { from = -1; }
        if (to < 0 || to >= size) { to = -1; }
        if (from >= 0 && to >= 0) {
            PhotoItem item = mSelectPhotoItemList.remove(from);
            mSelectPhotoItemList.add(to, item);
        }
    }

    public PhotoItem removeSelectPhotoItem(String path) {
        PhotoItem item = mSelectPhotoItems.remove(path);
        if (item != null) {
            // The list removal uses the same instance the map held, so the matching entry is
            // removed.
            mSelectPhotoItemList.remove(item);
        }
        return item;
    }

    /**
     * Returns the live ordered list, not a copy; PhotosUtil.cloneSelectPhotosItems gives a
     * snapshot.
     */
    public List<PhotoItem> getAllSelectedPhotoItem() {
        return mSelectPhotoItemList;
    }

    /**
     * Items with a null or empty path or bucket are logged and dropped. For a path that is already
     * known, the new object is discarded and only the stored instance is selected or unselected. A
     * new item goes to the front of the all and camera lists, sets hasNewCameraPicture, and is
     * appended to the end of its bucket list.
     */
    public void addCameraPhotoItem(PhotoItem newPhotoItem, boolean needAutoSelect) {
        if (newPhotoItem != null
                && !TextUtils.isEmpty(newPhotoItem.path)
                && !TextUtils.isEmpty(newPhotoItem.bucket)
                ) {
            PhotoItem oldPhotoItem = allPhotoItemsMap.get(newPhotoItem.path);
            if (oldPhotoItem != null) {
                AxxLog.d(TAG + " addCameraPhotoItem ignore repeat one " + newPhotoItem.path
                        + ", just let's old one selected"
                );
                // Auto-select respects the limit without notice: when 12 are already selected, the
                // item stays unselected.
                if (needAutoSelect) {
                    if (!PhotosUtil.isSelectedFull(this)) {
                        selectPhotoItem(oldPhotoItem);
                    }
                } else {
                    removeSelectPhotoItem(oldPhotoItem.path);
                }

            } else {
                hasNewCameraPicture = true;
                allPhotoItemsMap.put(newPhotoItem.path, newPhotoItem);
                allPhotoItems.add(0, newPhotoItem);
                cameraPhotoItems.add(0, newPhotoItem);
                if (needAutoSelect) {
                    if (!PhotosUtil.isSelectedFull(this)) {
                        selectPhotoItem(newPhotoItem);
                    }
                } else {
                    removeSelectPhotoItem(newPhotoItem.path);
                }

                List<PhotoItem> bucketItem = bucketPhotoItems.get(newPhotoItem.bucket);
                if (bucketItem == null) {
                    bucketItem = new ArrayList<>();
                    bucketPhotoItems.put(newPhotoItem.bucket, bucketItem);
                }
                bucketItem.add(newPhotoItem);
            }
        } else {
            AxxLog.e(TAG + " addCameraPhotoItem photo item invalid, ignore.");
        }
    }

    /**
     * Appends to the end of the lists without touching the selection or cameraPhotoItems; for a
     * repeated path the first instance is kept.
     */
    public void addPhotoItem(PhotoItem photoItem) {
        if (photoItem != null
                && !TextUtils.isEmpty(photoItem.path)
                && !TextUtils.isEmpty(photoItem.bucket)
                ) {
            if (allPhotoItemsMap.get(photoItem.path) != null) {
                AxxLog.d(TAG + " addPhotoItem ignore repeat one " + photoItem.path);
            } else {
                allPhotoItemsMap.put(photoItem.path, photoItem);
                allPhotoItems.add(photoItem);

                List<PhotoItem> bucketItem = bucketPhotoItems.get(photoItem.bucket);
                if (bucketItem == null) {
                    bucketItem = new ArrayList<>();
                    bucketPhotoItems.put(photoItem.bucket, bucketItem);
                }
                bucketItem.add(photoItem);
            }
        } else {
            AxxLog.e(TAG + " addPhotoItem photo item invalid, ignore.");
        }
    }

    /**
     * A null bucket means all photos; an unknown bucket name returns null, not an empty list.
     */
    @CheckResult
    public List<PhotoItem> getBucket(String bucket) {
        return bucket == null ? allPhotoItems : bucketPhotoItems.get(bucket);
    }

    /**
     * The cover is the first item of the list, so for all photos it is the latest item added by
     * addCameraPhotoItem; returns null when the list is empty or missing.
     */
    @CheckResult
    public String getBucketCoverPath(String bucket) {
        if (bucket == null) {
            if (allPhotoItems.size() > 0) {
                return allPhotoItems.get(0).path;
            }
        } else {
            List<PhotoItem> items = bucketPhotoItems.get(bucket);
            if (items != null && items.size() > 0) {
                return items.get(0).path;
            }
        }
        return null;
    }

}

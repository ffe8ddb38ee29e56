/*
 * Keeps one unsent post draft (photos, description and two sync flags) in memory and mirrors it as
 * JSON in the StorageManager cache under a single key. The singleton reads the cached JSON when it
 * is first built, and callers edit the Photos object from getPhotos. They then call
 * notifyDataSetChanged, which writes it back on the ThreadPool. decodeLifePublishInfo and
 * encodeLifePublishInfo convert between the draft and the DataToSave snapshot, and
 * LifePublishManager.add parses the same snapshot format when a draft is submitted.
 */
package com.milera.community.v2.lifepublish.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.data.StorageManager;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;
import com.milera.community.v2.lifepublish.mpp.data.Photos;

import java.lang.reflect.Type;
import java.util.List;

public class TmpLifePublishManager {

    private static final String TAG = "TmpLifePublishManager";

    private static final String KEY = TAG + '_' + "151209";

    public static TmpLifePublishManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, so the cache read in
     * restore runs on whichever thread makes that call.
     */
    private static final class LazyInstance {
        private static final TmpLifePublishManager mInstance = new TmpLifePublishManager();

        private static TmpLifePublishManager get() {
            return mInstance;
        }
    }

    /**
     * clear() replaces this object, so a caller still holding an earlier getPhotos() result edits
     * a Photos that is no longer saved.
     */
    private Photos mPhotos = new Photos();

    private TmpLifePublishManager() {
        restore();
    }

    public Photos getPhotos() {
        return mPhotos;
    }

    /**
     * Camera items are added before selected items are re-selected, then the scalar fields are
     * copied; an exception part way leaves whatever was already restored.
     */
    private void restore() {
        try {
            String json = StorageManager.getInstance().getCache(KEY);
            DataToSave dataToSave = decodeLifePublishInfo(json);
            if (dataToSave != null) {
                // Lists missing from the JSON come back as null, so each one is checked.
                if (dataToSave.cameraPhotoItems != null) {
                    for (PhotoItem i : dataToSave.cameraPhotoItems) {
                        mPhotos.addCameraPhotoItem(i, false);
                    }
                }
                if (dataToSave.selectPhotoItems != null) {
                    for (PhotoItem i : dataToSave.selectPhotoItems) {
                        mPhotos.selectPhotoItem(i);
                    }
                }
                mPhotos.desc = dataToSave.desc;
                mPhotos.syncSinaWeibo = dataToSave.syncSinaWeibo;
                mPhotos.syncWeixinCircle = dataToSave.syncWeixinCircle;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDataSetChanged() {
        // The save runs later on a pool thread and reads mPhotos then, so it stores the state at
        // run time, not at the moment of this call.
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                save();
            }
        });
    }

    public TmpLifePublishManager clear() {
        mPhotos = new Photos();
        StorageManager.getInstance().setCache(KEY, null);
        return this;
    }

    /**
     * Returns null for a null or empty string and for any parse exception, which is only printed.
     */
    public static DataToSave decodeLifePublishInfo(String json) {
        DataToSave dataToSave = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                Type type = new TypeToken<DataToSave>(){}.getType();
                dataToSave = gson.fromJson(json, type);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return dataToSave;
    }

    /**
     * Returns null if serialization throws. The selected list comes from getAllSelectedPhotoItem,
     * while the camera list is read from the field directly.
     */
    public String encodeLifePublishInfo() {
        String json = null;
        try {
            DataToSave toSave = new DataToSave();
            toSave.selectPhotoItems = mPhotos.getAllSelectedPhotoItem();
            toSave.cameraPhotoItems = mPhotos.cameraPhotoItems;
            toSave.desc = mPhotos.desc;
            toSave.syncSinaWeibo = mPhotos.syncSinaWeibo;
            toSave.syncWeixinCircle = mPhotos.syncWeixinCircle;
            Gson gson = new Gson();
            Type type = new TypeToken<DataToSave>(){}.getType();
            json = gson.toJson(toSave, type);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private void save() {
        try {
            String json = encodeLifePublishInfo();
            // A null result from encodeLifePublishInfo is written as-is, which empties the cached
            // draft just as clear() does.
            StorageManager.getInstance().setCache(KEY, json);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson maps these public field names to JSON keys, so renaming one stops existing cached
     * drafts and queued posts from restoring that field.
     */
    public static class DataToSave {
        public List<PhotoItem> selectPhotoItems;
        public List<PhotoItem> cameraPhotoItems;
        public String desc;
        public boolean syncSinaWeibo;
        public boolean syncWeixinCircle;

        // Returns an error message, or null when the data is valid.
        public String isValid() {
            // A draft with no selected photos (null or empty) is rejected with a fixed message;
            // nothing else is checked.
            if (selectPhotoItems == null || selectPhotoItems.isEmpty()) {
                return "至少选择一张照片";
            }
            return null;
        }
    }

}

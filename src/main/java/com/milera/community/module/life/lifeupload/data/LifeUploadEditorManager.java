/*
 * Keeps one draft of an upload post (text, sync flags, chosen images and per-image filter results)
 * in a CacheDataHelper under a fixed key, reached through a lazily created singleton. Editor code
 * reads the current draft, starts a new one or drops it, then edits the draft's image lists
 * directly. Each image's filter item tracks three paths: the source file, an optional cropped file
 * and an optional filtered file. The filtered file is made on ThreadPool by a task that decodes
 * the cropped image, applies the GPUImage filter for filterType and writes a JPEG. Callers mark a
 * filter change, call saveFinalBitmap, then wait with waitForFinalSaveTaskFinish before reading
 * the final path.
 */
package com.milera.community.module.life.lifeupload.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.life.lifeupload.filtereditor.GPUBitmapUtil;
import com.milera.community.module.life.lifeupload.filtereditor.GPUFilterUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.CacheDataHelper;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.AbortUtil;
import com.milera.inkstone.util.CameraUtil;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.inkstone.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import timber.log.Timber;

public class LifeUploadEditorManager {

    private static final String CACHE_KEY = "zcool_life_upload_editor";

    /**
     * Holder idiom: the JVM builds sInstance only when InstanceHolder is first touched, which
     * happens on the first getInstance call, so no explicit locking is needed.
     */
    private static final class InstanceHolder {
        private static final LifeUploadEditorManager sInstance = new LifeUploadEditorManager();
    }

    /**
     * Becomes true on the first getInstance call and never goes back to false, so isInit reports
     * whether the singleton has been requested yet.
     */
    private static boolean sInit = false;

    public static LifeUploadEditorManager getInstance() {
        LifeUploadEditorManager manager = InstanceHolder.sInstance;
        sInit = true;
        return manager;
    }

    public static boolean isInit() {
        return sInit;
    }

    @NonNull
    private final CacheDataHelper<LifeUploadEditor> mDataHelper;

    private LifeUploadEditorManager() {
        Timber.v("init");
        // The anonymous TypeToken subclass passes the full LifeUploadEditor type to the helper.
        mDataHelper = new CacheDataHelper<>(CACHE_KEY, new TypeToken<LifeUploadEditor>(){}.getType());
    }

    @CheckResult
    public LifeUploadEditor getCurrentLifeUploadEditor() {
        return mDataHelper.getData();
    }

    /**
     * Replaces whatever draft the helper held with an empty one; the previous draft is not
     * returned or merged.
     */
    public LifeUploadEditor newLifeUploadEditor() {
        LifeUploadEditor newInstance = new LifeUploadEditor();
        mDataHelper.setData(newInstance);
        return newInstance;
    }

    public void removeCurrentLifeUploadEditor() {
        mDataHelper.setData(null);
    }

    @Keep
    public static class LifeUploadEditor implements Cloneable {

        public String desc;

        public boolean syncSinaWeibo;
        public String sinaWeiboToken;

        public boolean syncWeixinCircle;

        public long lastModify;

        public List<Image> images;

        /**
         * 临时变量
         * 存放所有相机拍摄的图片
         */
        public List<Image> tmpCameraImages;

        /**
         * Starts at -1 and only counts down, so camera shots get ids -1, -2, -3 and so on, never
         * colliding with positive ids of images picked from storage.
         */
        public long _localCameraImageId = -1;

        public String _lastEnqueueUUID;

        /**
         * 当前编辑面板，准备要编辑的index
         */
        public int _unsafeTargetIndex;

        /**
         * Drops the upload queued under the stored UUID and clears the UUID, so a second call does
         * nothing.
         */
        public void removeLastEnqueue() {
            if (!TextUtils.isEmpty(_lastEnqueueUUID)) {
                LifeUploadManager.getInstance().remove(_lastEnqueueUUID);
                _lastEnqueueUUID = null;
            }
        }

        public long nextLocalCameraImageId() {
            // Post-decrement returns the current value before lowering it: a fresh draft hands out
            // -1 first, and the field is then -2.
            return _localCameraImageId--;
        }

        /**
         * 临时变量
         * 图片滤镜结果
         * key由localId组成
         */
        public Map<Long, ImageFilterItem> tmpImageFilterItems;

        /**
         * Returns null both when no map exists yet and when the key has no entry.
         */
        @Nullable
        public ImageFilterItem getImageFilterItem(long key) {
            return tmpImageFilterItems == null ? null : tmpImageFilterItems.get(key);
        }

        /**
         * The map is created on first write; a second put with the same localId replaces the
         * earlier item.
         */
        public void setImageFilterItem(long key, ImageFilterItem item) {
            if (tmpImageFilterItems == null) {
                tmpImageFilterItems = new HashMap<>();
            }
            tmpImageFilterItems.put(key, item);
        }

        /**
         * The same Image object goes to the front of both lists, so the newest shot is first and
         * the two lists share it.
         */
        public void addAndSelectCameraImage(String path) {
            final Image newImage = Image.valueOf(path, nextLocalCameraImageId());
            if (tmpCameraImages == null) {
                tmpCameraImages = new ArrayList<>();
            }
            tmpCameraImages.add(0, newImage);
            if (images == null) {
                images = new ArrayList<>();
            }
            images.add(0, newImage);

            refreshLastModify();
        }

        /**
         * A null list yields an empty images list rather than null; each ImageInfo becomes an
         * Image with its id and file path.
         */
        public void setSelectedImages(List<ImageInfo> selectedImages) {
            int size  = selectedImages == null ? 0 : selectedImages.size();
            List<Image> newImages = new ArrayList<>(size);
            if (selectedImages != null) {
                for (ImageInfo imageInfo : selectedImages) {
                    newImages.add(Image.valueOf(imageInfo));
                }
            }
            this.images = newImages;

            refreshLastModify();
        }

        /**
         * Raw-typed overload that copies the elements as they are; a List<ImageInfo> argument
         * resolves to the more specific List overload above instead. Null also gives an empty list
         * here.
         */
        public void setSelectedImages(Collection selectedImages) {
            if (selectedImages != null) {
                this.images = new ArrayList<>(selectedImages);
            } else {
                this.images = new ArrayList<>();
            }

            refreshLastModify();
        }

        /**
         * Out-of-range indexes are rejected: with three images, index 3 or -1 returns false and
         * leaves lastModify unchanged.
         */
        public boolean deleteImage(int index) {
            if (images != null) {
                int size = images.size();
                if (index >= 0 && index < size) {
                    images.remove(index);

                    refreshLastModify();

                    return true;
                }
            }
            return false;
        }

        private void refreshLastModify() {
            this.lastModify = System.currentTimeMillis();
        }

        public static class ImageFilterItem {

            public static ImageFilterItem valueOf(Image image) {
                ImageFilterItem result = new ImageFilterItem();
                result.localId = image.localId;
                result.path = image.localPath;
                return result;
            }

            public Long localId;
            public String path;
            public int filterType = 0;

            private String mOutputPathWithCrop;
            private String mOutputPathFinal;

            /**
             * With removeCrop false only the filtered file is deleted and its path cleared; the
             * cropped file stays so a new filter can be applied to it.
             */
            public void removeAllOutputFile(boolean removeCrop) {
                FileUtil.deleteFileQuietly(mOutputPathFinal);
                if (removeCrop) {
                    FileUtil.deleteFileQuietly(mOutputPathWithCrop);
                }
                mOutputPathFinal = null;
                if (removeCrop) {
                    mOutputPathWithCrop = null;
                }
            }

            /**
             * Setting a new crop deletes both old outputs first, so a filtered file made from an
             * earlier crop cannot outlive it.
             */
            public void setOutputPathWithCrop(String outputPathWithCrop) {
                removeAllOutputFile(true);

                mOutputPathWithCrop = outputPathWithCrop;
            }

            /**
             * Falls back in order: filtered file, then cropped file, then the source path. An item
             * with no crop and no saved filter returns the source path.
             */
            public String getOutputPathFinal() {
                return !TextUtils.isEmpty(mOutputPathFinal) ? mOutputPathFinal : getOutputPathWithCrop();
            }

            public String getOutputPathWithCrop() {
                return !TextUtils.isEmpty(mOutputPathWithCrop) ? mOutputPathWithCrop : path;
            }

            public boolean hasCropImageFile() {
                return !TextUtils.isEmpty(mOutputPathWithCrop);
            }

            /**
             * Serializes FinalSaveTask runs for this item, so one run finishes deleting and
             * writing the filtered file before another starts.
             */
            private transient final Object FINAL_SAVE_TASK_LOCK = new Object();
            /**
             * Null means no save is pending; it is cleared from inside the task when a run ends
             * while still current.
             */
            private transient volatile FinalSaveTask mFinalSaveTask;
            private boolean mAnyFilterChanged;

            /**
             * Refused while a save is still running, so a change cannot be lost between the
             * running task reading filterType and clearing its own reference.
             */
            public void notifyAnyFilterChanged() {
                if (!isFinalSaveTaskFinished()) {
                    throw new IllegalAccessError("final save task not finished");
                }
                mAnyFilterChanged = true;
            }

            /**
             * Posts a task only when a filter changed since the last save. The flag is cleared
             * before posting, so a second call without a new change is a no-op.
             */
            public void saveFinalBitmap() {
                if (!isFinalSaveTaskFinished()) {
                    throw new IllegalAccessError("final save task not finished");
                }
                if (mAnyFilterChanged) {
                    mAnyFilterChanged = false;
                    mFinalSaveTask = new FinalSaveTask();
                    ThreadPool.getInstance().post(mFinalSaveTask);
                }
            }

            public boolean isFinalSaveTaskFinished() {
                return mFinalSaveTask == null;
            }

            /**
             * Blocks by polling every 200 ms until the task field is null, which is why it begins
             * with Threads.mustNotUi. A null item returns at once.
             */
            public static void waitForFinalSaveTaskFinish(ImageFilterItem singleItem) {
                Threads.mustNotUi();
                if (singleItem == null) {
                    return;
                }
                try {
                    while (!singleItem.isFinalSaveTaskFinished()) {
                        Threads.sleepQuietly(200L);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            /**
             * The task treats itself as aborted as soon as the item's mFinalSaveTask no longer
             * points to it, and checks this before decoding, before filtering and after writing.
             */
            private class FinalSaveTask implements Runnable, AbortSignal {
                @Override
                public void run() {
                    synchronized (FINAL_SAVE_TASK_LOCK) {
                        Timber.d("run start");
                        try {
                            if (isAbort()) {
                                Timber.d("run is abort, return");
                                return;
                            }

                            // 删除原有
                            removeAllOutputFile(false);
                            Timber.d("run removeAllOutputFile");

                            // 取得裁切后的bitmap
                            final Bitmap bitmapCropped = GPUBitmapUtil.getPerfectBitmap(getOutputPathWithCrop());
                            // Returning here still runs the finally block, which clears
                            // mFinalSaveTask, so a failed decode counts as finished and
                            // getOutputPathFinal falls back to the crop or source.
                            if (bitmapCropped == null) {
                                Timber.d("run bitmapCropped is null, return");
                                return;
                            } else {
                                Timber.d("run bitmapCropped fetched success");
                            }

                            if (isAbort()) {
                                Timber.d("run is abort, return");
                                return;
                            }

                            // EDIT - 滤镜bitmap
                            File mOutputPathWithCropEditWithFilterType = saveBitmapForFilters(bitmapCropped, this,
                                    GPUFilterUtil.createFilterForType(ContextUtil.getContext(), filterType));
                            if (mOutputPathWithCropEditWithFilterType != null) {
                                Timber.d("run mOutputPathWithCropEditWithFilterType fetched success");
                                mOutputPathFinal = mOutputPathWithCropEditWithFilterType.getAbsolutePath();
                            } else {
                                Timber.d("fail to save bitmap for filter ### mOutputPathWithCropEditWithFilterType, return");
                                return;
                            }

                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        } finally {
                            // Only the current task clears the field; a superseded run leaves it
                            // alone so it does not mark a newer save as finished.
                            if (!isAbort()) {
                                Timber.d("run end, abort is false");
                                mFinalSaveTask = null;
                            } else {
                                Timber.d("run end, abort is true.");
                            }
                        }
                    }
                }

                @Override
                public boolean isAbort() {
                    return mFinalSaveTask != this;
                }
            }

            /**
             * Returns null on a null source, no filters, a failed step or an abort. On success it
             * returns a new JPEG file that the caller now owns.
             */
            private File saveBitmapForFilters(@Nullable Bitmap source, @Nullable AbortSignal abortSignal, @Nullable final GPUImageFilter ... imageFilters) {
                try {
                    if (source == null || imageFilters == null || imageFilters.length <= 0) {
                        return null;
                    }
                    // A one-element array lets the anonymous listener replace the working bitmap,
                    // since a captured local must be effectively final.
                    final Bitmap[] finalBitmap = new Bitmap[] {
                            source
                    };
                    for (GPUImageFilter gpuImageFilter : imageFilters) {
                        if (finalBitmap[0] == null) {
                            break;
                        }
                        if (gpuImageFilter == null) {
                            Timber.e("saveBitmapForFilters filter is null. continue.");
                            continue;
                        }
                        // Filters are applied one at a time, each to the previous result. The loop
                        // reads finalBitmap[0] right after the call, so it relies on the response
                        // arriving before the call returns.
                        GPUImage.getBitmapForMultipleFilters(finalBitmap[0],
                                Arrays.asList(gpuImageFilter),
                                new GPUImage.ResponseListener<Bitmap>() {
                                    @Override
                                    public void response(Bitmap item) {
                                        finalBitmap[0] = item;
                                    }
                                });
                    }
                    if (finalBitmap[0] == null) {
                        return null;
                    }
                    // No file means nothing can be written; the user sees a toast asking them to
                    // check the SD card.
                    final File targetFile = CameraUtil.createCameraTmpFile();
                    if (targetFile == null) {
                        ToastUtil.show("图片保存失败, 请检查sd卡");
                        return null;
                    }
                    FileOutputStream outputStream = null;
                    boolean done = false;
                    try {
                        outputStream = new FileOutputStream(targetFile);
                        if (finalBitmap[0].compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                            // An abort detected after a successful compress still counts as not
                            // done, so the written file is deleted and no path reaches
                            // mOutputPathFinal.
                            if (AbortUtil.isAbort(abortSignal)) {
                                done = false;
                            } else {
                                done = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOUtil.closeQuietly(outputStream);
                        if (!done) {
                            FileUtil.deleteFileQuietly(targetFile);
                        }
                    }
                    return done ? targetFile : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }

        /**
         * 临时jsonDO
         */
        public static class Image implements Cloneable {
            /**
             * 图片资源id
             * > 0: 原有图片
             * < 0: 本次编辑新增图片
             */
            public long localId;
            public String localPath;

            /**
             * Copies id and file path from the picker entry; toImageInfo below maps the same two
             * fields back.
             */
            public static Image valueOf(ImageInfo imageInfo) {
                Image result = new Image();
                result.localId = imageInfo.id;
                result.localPath = imageInfo.filePath;
                return result;
            }

            public static Image valueOf(String path, long id) {
                Image image = new Image();
                image.localId = id;
                image.localPath = path;
                return image;
            }

            public ImageInfo toImageInfo() {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.filePath = localPath;
                imageInfo.id = localId;
                return imageInfo;
            }

        }

    }

}

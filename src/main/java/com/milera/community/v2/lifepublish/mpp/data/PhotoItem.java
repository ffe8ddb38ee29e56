/*
 * Holds one picked photo and the files made from it: an optional cropped copy and a final copy
 * with the filterType filter applied. After notifyAnyFilterChanged, saveFinalBitmap posts a
 * FinalSaveTask to the ThreadPool. The task reads the cropped image (or the original path),
 * renders the filter through GPUImage and records the JPEG it writes as the final output. The
 * mFinalSaveTask field is shared state: it is non-null while a task is pending, both public
 * mutators throw IllegalAccessError in that window, and waitForFinalSaveTaskFinish polls it from a
 * background thread. getOutputPathFinal falls back from the final file to the cropped file to the
 * original path.
 */
package com.milera.community.v2.lifepublish.mpp.data;

import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.androidxx.util.IoUtil;
import com.milera.community.util.ToastUtil;
import com.milera.community.module.life.lifeupload.filtereditor.GPUBitmapUtil;
import com.milera.community.module.life.lifeupload.filtereditor.GPUFilterUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoItem {

    private static final String TAG = "PhotoItem";

    public String path;
    public String bucket;

    // 滤镜类型
    public int filterType = 0;
    /**
     * Set by notifyAnyFilterChanged and consumed by saveFinalBitmap, so repeated saves with no new
     * change start no extra task.
     */
    private boolean mAnyFilterChanged;
    /**
     * Non-null from the moment a task is posted until that task finishes while still current;
     * volatile so polling threads see the run thread's reset to null.
     */
    private transient volatile FinalSaveTask mFinalSaveTask;

    private String mOutputPathWithCrop;   // 裁剪的原图
    private String mOutputPathFinal;  // 最终的输出图(裁剪图加上 filterType 滤镜之后的输出图)

    /**
     * Refuses with IllegalAccessError while a save task is pending, so a change cannot be flagged
     * in the middle of a render.
     */
    public void notifyAnyFilterChanged() {
        if (!isFinalSaveTaskFinished()) {
            throw new IllegalAccessError("final save task not finished");
        }
        mAnyFilterChanged = true;
    }

    public void saveFinalBitmap() {
        if (!isFinalSaveTaskFinished()) {
            throw new IllegalAccessError("final save task not finished");
        }
        // Only a flagged change starts a task; clearing the flag before posting makes the next
        // call without a new change a no-op.
        if (mAnyFilterChanged) {
            mAnyFilterChanged = false;
            // The field is assigned before posting, so the task's isAvailable check sees itself as
            // current when it starts.
            mFinalSaveTask = new FinalSaveTask();
            ThreadPool.getInstance().post(mFinalSaveTask);
        }
    }

    public boolean isFinalSaveTaskFinished() {
        // A null field means either no task was ever posted or the last one reset it in its
        // finally block.
        return mFinalSaveTask == null;
    }

    /**
     * Busy-waits off the UI thread, sleeping 200 between checks, until the item's task has
     * cleared; a null item returns at once, and any exception is printed and ends the wait.
     */
    public static void waitForFinalSaveTaskFinish(PhotoItem photoItem) {
        Threads.mustNotUi();
        try {
            if (photoItem != null) {
                for (; ; ) {
                    if (photoItem.isFinalSaveTaskFinished()) { break; }
                    Threads.sleep(200);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runnable posted by saveFinalBitmap. It counts as available only while the outer
     * mFinalSaveTask still refers to this instance, and it checks this before and after the slow
     * steps so that a replaced task stops early.
     */
    private class FinalSaveTask implements Runnable, Available {

        private static final String TAG = PhotoItem.TAG + " FinalSaveTask";

        @Override
        public void run() {
            // Runs under the per-item lock, so two tasks of the same PhotoItem never read or
            // delete its output files at the same time.
            synchronized (FINAL_SAVE_TASK_LOCK) {
                int hc = hashCode();
                String tag = TAG + "#" + hc;
                AxxLog.d(tag + " run start");
                try {
                    try {
                        if (!isAvailable()) {
                            AxxLog.d(tag + " run available is false, return");
                            return;
                        }

                        /* 得到裁剪后的图片 */
                        removeAllOutputFile(false);
                        AxxLog.d(tag + " run removeAllOutputFile");

                        // The previous final file was just deleted and its path cleared, so while
                        // this runs getOutputPathFinal returns the cropped path. The source is the
                        // cropped file, or the original path when no crop exists.
                        Bitmap bitmapCropped = GPUBitmapUtil.getPerfectBitmap(getOutputPathWithCrop());
                        if (bitmapCropped == null) {
                            AxxLog.d(tag + " run bitmapCropped is null, return");
                            return;
                        } else {
                            AxxLog.d(tag + " run bitmapCropped fetched success");
                        }
                        if (!isAvailable()) {
                            AxxLog.d(tag + " run available is false, return");
                            return;
                        }

                        /* 应用 filterType 滤镜并保存 */
                        File fileDone = saveBitmapForFilters(bitmapCropped, this
                                , GPUFilterUtil.createFilterForType(ContextUtil.get(), filterType)
                        );
                        // On failure mOutputPathFinal stays null, so getOutputPathFinal keeps
                        // returning the cropped or original path.
                        if (fileDone == null) {
                            AxxLog.d(tag + " fail to save bitmap for filter ### mOutputPathWithCropEditWithFilterType, return");
                            return;
                        }
                        AxxLog.d(tag + " run mOutputPathWithCropEditWithFilterType fetched success");
                        mOutputPathFinal = fileDone.getAbsolutePath();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Only the current task clears the field; if the field now refers to another
                    // task, that task owns it and must not be marked finished here.
                    if (isAvailable()) {
                        AxxLog.d(tag + " run end, available is true");
                        mFinalSaveTask = null;
                    } else {
                        AxxLog.d(tag + " run end, available is false.");
                    }
                }
            }
        }

        @Override
        public boolean isAvailable() {
            return mFinalSaveTask == this;
        }
    }

    /**
     * One lock per PhotoItem instance, shared by all of its FinalSaveTask runs.
     */
    private final transient Object FINAL_SAVE_TASK_LOCK = new Object();

    /**
     * @param bitmapOriginal bitmap
     * @param available available
     * @param filters 滤镜链, 先应用第一个, 再第二个...等等...
     * @return 生成的文件, 或null
     */
    private File saveBitmapForFilters(@Nullable Bitmap bitmapOriginal, @Nullable Available available, @Nullable final GPUImageFilter ... filters) {
        // Returns null when the bitmap or filter list is null or empty, when a filter step yields
        // null, when the file cannot be created or written, or when available reports false after
        // writing. In each failing case that occurs after the file is created, the finally block
        // deletes the file.
        try {
            if (bitmapOriginal != null && filters != null && filters.length > 0) {
                // A one-element array lets the anonymous listener replace the current bitmap,
                // because a captured local must be effectively final. The result is read right
                // after each call, so the loop relies on the listener having run before
                // getBitmapForMultipleFilters returns.
                final Bitmap[] bitmaps = new Bitmap[] { bitmapOriginal };
                for (GPUImageFilter filter : filters) {
                    if (bitmaps[0] == null) {
                        break;
                    }
                    // Null filters are skipped, so {f1, null, f2} applies f1 and then f2.
                    if (filter == null) {
                        AxxLog.e("PhotoItem saveBitmapForFilters filter is null. continue.");
                    } else {
                        GPUImage.getBitmapForMultipleFilters(bitmaps[0], Arrays.asList(new GPUImageFilter[] { filter }), new GPUImage.ResponseListener<Bitmap>() {
                            @Override
                            public void response(Bitmap item) {
                                bitmaps[0] = item;
                            }
                        });
                    }
                }
                Bitmap bitmapResult = bitmaps[0];
                if (bitmapResult != null) {
                    File fileDone = FileUtil.createEmptyPictureFileQuietly(".jpg");
                    // If the file cannot be created, a toast is shown and control falls through to
                    // return null.
                    if(fileDone == null){
                        ToastUtil.show("图片保存失败, 请检查sd卡");
                    } else {
                        OutputStream outputStream = null;
                        boolean result = false;
                        try {
                            outputStream = new FileOutputStream(fileDone);
                            result = bitmapResult.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            if (result) {
                                // A file that was written is still dropped if the task was
                                // replaced while compressing.
                                result = AvailableUtil.isAvailable(available);
                            }
                            // The finally block runs before this return; when result is true it
                            // only closes the stream and keeps the file.
                            return result ? fileDone : null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            IoUtil.close(outputStream);
                            if (!result) {
                                FileUtil.deleteFileQuietly(fileDone);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the filtered output and, when includeCrop is true, the cropped file too. It then
     * clears the matching paths, so the getters fall back to the next source.
     */
    public void removeAllOutputFile(boolean includeCrop) {
        FileUtil.deleteFileQuietly(mOutputPathFinal);
        if (includeCrop) {
            FileUtil.deleteFileQuietly(mOutputPathWithCrop);
        }

        mOutputPathFinal = null;
        if (includeCrop) {
            mOutputPathWithCrop = null;
        }
    }

    /**
     * A new crop invalidates both old outputs: their files are deleted before the new path is
     * stored, and a later save must rebuild the filtered image.
     */
    public void setOutputPathWithCrop(String outputPathWithCrop) {
        removeAllOutputFile(true);
        mOutputPathWithCrop = outputPathWithCrop;
    }

    /**
     * Example: with both mOutputPathFinal and mOutputPathWithCrop empty, this returns path; with
     * only the crop set, it returns the crop path.
     */
    public String getOutputPathFinal(){
        return !TextUtils.isEmpty(mOutputPathFinal) ? mOutputPathFinal : getOutputPathWithCrop();
    }

    public String getOutputPathWithCrop() {
        return !TextUtils.isEmpty(mOutputPathWithCrop) ? mOutputPathWithCrop : path;
    }

    /**
     * True only for a non-empty crop path; getOutputPathWithCrop alone cannot tell, because it
     * falls back to path.
     */
    public boolean hasCropImageFile() {
        return !TextUtils.isEmpty(mOutputPathWithCrop);
    }
}

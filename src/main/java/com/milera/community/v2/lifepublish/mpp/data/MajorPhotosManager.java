/*
 * Loads image files from the device's MediaStore on a pool thread and hands the result to a
 * listener on the UI thread. getInstance() returns one shared manager. loadPhotos() requires a
 * listener that also implements Available, wraps it in WeakOnPhotosLoadListener and posts a
 * PhotosLoader to ThreadPool. The loader reads rows newest by date taken first. It fills the
 * Photos object from TmpLifePublishManager with items whose path and bucket are non-empty, whose
 * path ends in .jpg, .jpeg or .png, and whose path names an existing non-directory file.
 * Availability is checked before the query, before each row and again before delivery.
 */
package com.milera.community.v2.lifepublish.mpp.data;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.content.ContentResolverCompat;
import android.text.TextUtils;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.lang.WeakAvailable;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.IoUtil;
import com.milera.community.v2.lifepublish.data.TmpLifePublishManager;

import java.io.File;

public class MajorPhotosManager {

    private static final String TAG = "MajorPhotosManager";

    public static MajorPhotosManager getInstance(){
        return LazyInstance.get();
    }

    /**
     * Holder class: the instance is created when get() first loads it, and class initialisation
     * makes that creation happen once across threads.
     */
    private static final class LazyInstance{

        private static final MajorPhotosManager mInstance = new MajorPhotosManager();

        private static MajorPhotosManager get(){
            return mInstance;
        }

    }

    private MajorPhotosManager(){

    }


    public static interface OnPhotosLoadListener {

        void onPhotosLoad(Photos photos);
    }

    /**
     * Passes results on only while isAvailable() is true; the loader also uses this same object as
     * its Available check.
     */
    private static class WeakOnPhotosLoadListener extends WeakAvailable implements OnPhotosLoadListener {

        @SuppressWarnings("unchecked")
        public WeakOnPhotosLoadListener(OnPhotosLoadListener object) {
            super(object);
        }

        @Override
        public void onPhotosLoad(Photos photos) {
            OnPhotosLoadListener listener = (OnPhotosLoadListener)getObject();
            if(isAvailable()) {
                listener.onPhotosLoad(photos);
            }
        }

    }

    public void loadPhotos(OnPhotosLoadListener listener){
        // Rejects listeners that do not implement Available before any work is queued.
        if(!(listener instanceof Available)){
            throw new IllegalArgumentException("listener need impl Available");
        }
        WeakOnPhotosLoadListener l = new WeakOnPhotosLoadListener(listener);
        // The same wrapper serves as both the availability check and the listener.
        PhotosLoader loader = new PhotosLoader(l, l);
        ThreadPool.getInstance().post(loader);
    }

    private static class PhotosLoader implements Runnable, Available {

        private final Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        private final String[] mProjection = {
                MediaStore.Images.ImageColumns.DATA, // 图片路径
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, // 图片bucket
        };
        private final Available mAvailable;
        private final OnPhotosLoadListener mListener;

        private PhotosLoader(@NonNull Available available, @NonNull OnPhotosLoadListener listener){
            mAvailable = available;
            mListener = listener;
        }

        @Override
        public void run() {
            // Photos comes from TmpLifePublishManager and is filled in place, so found items are
            // added to that manager's object.
            final Photos photos = TmpLifePublishManager.getInstance().getPhotos();
            {
                Cursor cursor = null;
                try {
                    AvailableUtil.mustAvailable(mAvailable);
                    // The column order in mProjection fixes the indexes read below: 0 is the path
                    // and 1 is the bucket name.
                    cursor = ContentResolverCompat.query(ContextUtil.get().getContentResolver(), mUri, mProjection, null, null, MediaStore.Images.Media.DATE_TAKEN+" desc", null);
                    if(cursor != null) {
                        AvailableUtil.mustAvailable(mAvailable);
                        // On an empty cursor, moveToFirst leaves it after the last row, so the
                        // loop body never runs.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Each mustAvailable call sits inside the try, so whatever it throws
                            // is caught and printed, and the cursor is still closed in finally.
                            AvailableUtil.mustAvailable(mAvailable);
                            final PhotoItem photoItem = new PhotoItem();
                            photoItem.path = cursor.getString(0);
                            photoItem.bucket = cursor.getString(1);
                            if (!TextUtils.isEmpty(photoItem.path) && !TextUtils.isEmpty(photoItem.bucket)) {
                                // Suffix checks are case-sensitive: a path ending in .JPG is
                                // skipped.
                                if(photoItem.path.endsWith(".jpg") || photoItem.path.endsWith(".jpeg") || photoItem.path.endsWith(".png")) {
                                    File file = new File(photoItem.path);
                                    if (file.exists() && !file.isDirectory()) {
                                        photos.addPhotoItem(photoItem);
                                    }
                                }
                            }
                            cursor.moveToNext();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    IoUtil.close(cursor);
                }
            }
            // Delivery runs after the try, so a scan that ended early or failed still hands over
            // whatever was added; availability is checked again on the UI thread because it can
            // change while the scan runs.
            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if(mAvailable.isAvailable()) {
                        mListener.onPhotosLoad(photos);
                    }
                }
            });
        }

        @Override
        public boolean isAvailable() {
            return mAvailable.isAvailable();
        }
    }

}

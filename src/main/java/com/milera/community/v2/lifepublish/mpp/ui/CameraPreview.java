/*
 * Shows a live preview from a Camera handed in by the owner and restarts that preview on every
 * surface create or change, letting a settings listener edit Camera.Parameters before each
 * restart. The owner supplies and swaps cameras through the constructor and changeCamera, and
 * releasePreview stops and frees the current one. takePicture samples the last sensor orientation,
 * captures a JPEG, writes it to a DCIM file with a matching EXIF orientation on a thread-pool
 * worker, then reports the path, or null, to the fragment on the UI thread. Until the orientation
 * listener is enabled, photos are saved with normal EXIF orientation.
 */
package com.milera.community.v2.lifepublish.mpp.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.lang.WeakAvailable;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.androidxx.util.IoUtil;
import com.milera.androidxx.util.MediaUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.CameraUtil;

import java.io.File;
import java.io.FileOutputStream;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private Activity mActivity;
    private int mCameraId;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private OnCameraReadySettingsListener mCameraReadySettingsListener;
    /**
     * Built with the view, but it reports nothing until enableOrientationListener is called.
     */
    private OrientationChangeListenerImpl mOrientationChangeListener = new OrientationChangeListenerImpl();

    /**
     * The camera may be null, and resetPreview then does nothing until changeCamera supplies one.
     */
    public CameraPreview(OnCameraReadySettingsListener l, Activity activity, int cameraId, Camera camera) {
        super(activity);
        mActivity = activity;
        mCameraId = cameraId;
        mCamera = camera;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        // Registering here is what makes surface creation and resizing drive resetPreview.
        mHolder.addCallback(this);
        // A null listener is replaced by the default, so the no-argument resetPreview always
        // applies some settings.
        if (l == null) {
            l = new DefaultCameraReadySettings();
        }
        mCameraReadySettingsListener = l;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw
        // the preview.
        AxxLog.d("CameraPreview surfaceCreated");
        resetPreview();
    }

    void enableOrientationListener() {
        AxxLog.d("CameraPreview enableOrientationListener");
        // Until the first sensor event after this, getPhotoRotation returns -1.
        mOrientationChangeListener.enable();
    }

    void disableOrientationListener() {
        AxxLog.d("CameraPreview disableOrientationListener");
        mOrientationChangeListener.disable();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        AxxLog.d("CameraPreview surfaceChanged");
        // Each restart stops the previous preview first, so a change arriving right after creation
        // just restarts it again.
        resetPreview();
    }

    /**
     * Only swaps the camera; the old one is stopped and released. Nothing here starts a preview,
     * so call resetPreview afterwards or wait for a surface callback.
     */
    void changeCamera(int cameraId, Camera camera) {
        releasePreview();
        mCameraId = cameraId;
        mCamera = camera;
    }

    Camera getCamera() {
        return mCamera;
    }

    /**
     * Synchronized with resetPreview so a release cannot interleave with a restart on another
     * thread.
     */
    synchronized void releasePreview() {
        if (mCamera != null) {
            // stop preview before making changes
            try {
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            try {
                mCamera.release();
            } catch (Exception ignored) {
            } finally {
                // Cleared even if release throws, so later resetPreview and takePicture calls
                // treat the camera as gone.
                mCamera = null;
            }
        }
    }

    void resetPreview() {
        resetPreview(mCameraReadySettingsListener);
    }

    synchronized void resetPreview(OnCameraReadySettingsListener l) {
        // Also reached from surface callbacks that fire before a camera is attached.
        if (mHolder.getSurface() == null || mCamera == null) {
            // preview surface does not exist
            return;
        }

        AxxLog.d("CameraPreview resetPreview ");
        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }
        // set preview size and make any resize, rotate or
        // reformatting changes here

        // start preview with new settings
        if (l != null) {
            // The listener edits the fetched parameters in place and they are written back; any
            // exception drops every change, but the preview below still starts.
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                l.onCameraSettings(this, mActivity, mCameraId, mCamera, parameters);
                mCamera.setParameters(parameters);
            } catch (Exception e){
                // ignore
            }
        }
        try {
            // The display must be set before startPreview; a failure is only logged, leaving the
            // preview blank.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            AxxLog.d("CameraPreview Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Returns -1 when there is no reading yet, when the device reports ORIENTATION_UNKNOWN (-1,
     * lying flat), or when the camera id is negative; getOrientation later maps -1 to
     * ORIENTATION_NORMAL.
     */
    private int getPhotoRotation() {
        int orientation = mOrientationChangeListener.getLastOrientation();
        int rotation = -1;
        if (orientation >= 0 && mCameraId >= 0) {
            rotation = CameraUtil.getCameraPictureRotation(mCameraId, orientation);
            AxxLog.d("CameraPreview getPhotoRotation orientation: " + orientation + ", rotation: " + rotation);
        }
        return rotation;
    }

    void takePicture(MajorPhotoCameraFragment fragment) {
        if (mCamera != null) {
            TakePictureTask task = new TakePictureTask(fragment);
            // Rotation is sampled at the shutter press, not when the JPEG arrives.
            task.takePicture(mCamera, getPhotoRotation());
        }
    }

    //========================================================================
    private static class TakePictureTask extends WeakAvailable implements Runnable {

        /**
         * Set on the camera callback, then read by run on a pool thread.
         */
        private byte[] mJpegData;
        private int mRotation;

        public TakePictureTask(MajorPhotoCameraFragment fragment) {
            super(fragment);
        }

        private void takePicture(Camera camera, int rotation) {
            ToastUtil.show("正在拍照");
            mRotation = rotation;
            // With null shutter and raw callbacks only the JPEG callback fires; it hands file work
            // to the thread pool.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    mJpegData = data;
                    ThreadPool.getInstance().post(TakePictureTask.this);
                }
            });
        }

        /**
         * Any value other than 90, 180 or 270, including -1, gives ORIENTATION_NORMAL; for example
         * 270 gives ORIENTATION_ROTATE_270.
         */
        private int getOrientation() {
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            switch (mRotation) {
                case 90:
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                default:
                    break;
            }
            return orientation;
        }

        @Override
        public void run() {
            ToastUtil.show("正在保存照片");
            String pictureUrl = null;
            // When no file can be created, only a toast is shown and no callback is posted.
            final File pictureFile = FileUtil.createEmptyDCIMFileQuietly(null);
            if (pictureFile == null) {
                ToastUtil.show("照片保存失败,请检查sd卡.");
            } else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(pictureFile);
                    IoUtil.copy(mJpegData, fos, AvailableUtil.always(), null);
                    // save exif
                    String tmpPictureUrl = pictureFile.getAbsolutePath();
                    ExifInterface exifInterface = new ExifInterface(tmpPictureUrl);
                    int orientation = getOrientation();
                    AxxLog.d("CameraPreview" + "save jpeg attr orientation:" + orientation + ", mRotation:" + mRotation + ", exifInterface get TAG_ORIENTATION:" + exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
                    // Overwrites whatever orientation the camera wrote; saveAttributes rewrites
                    // the file on disk.
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                    exifInterface.saveAttributes();
                    // Set only after the EXIF save succeeds, so any earlier failure leaves it null
                    // and the finally block deletes the partial file.
                    pictureUrl = tmpPictureUrl;

                    ToastUtil.show("照片已保存至 " + pictureUrl);
                    MediaUtil.addImageToMediaStore(pictureUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("照片保存失败,请检查sd卡.");
                } finally {
                    IoUtil.close(fos);
                    if (TextUtils.isEmpty(pictureUrl)) {
                        FileUtil.deleteFileQuietly(pictureFile);
                    }
                }
                // Receives null when writing or tagging failed.
                postToCallback(pictureUrl);
            }
        }

        private void postToCallback(final String pictureUrl) {
            // Runs on the UI thread and drops the result if the weakly held fragment is gone or no
            // longer available.
            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    MajorPhotoCameraFragment fragment = (MajorPhotoCameraFragment) getObject();
                    if (AvailableUtil.isAvailable(fragment)) {
                        fragment.onPictureSaved(pictureUrl);
                    }
                }
            });
        }

    }

    //========================================================================
    public interface OnCameraReadySettingsListener {
        /**
         * Called inside resetPreview with the camera's current parameters; changes made to them
         * are written back after it returns.
         */
        void onCameraSettings(CameraPreview cameraPreview, Activity activity, int cameraId, Camera camera, Camera.Parameters parameters);
    }

    //------------------------------------------------------------------------
    public static class DefaultCameraReadySettings implements OnCameraReadySettingsListener {
        @Override
        public void onCameraSettings(CameraPreview cameraPreview, Activity activity, int cameraId, Camera camera, Camera.Parameters parameters) {
            // Only sets the display orientation and leaves the parameters untouched; errors are
            // ignored.
            try {
                int rotation = CameraUtil.setCameraDisplayOrientation(activity, cameraId, camera);
                AxxLog.d("CameraPreview, DefaultCameraReadySettings " + "onCameraSettings rotation:" + rotation + ", cameraId:" + cameraId);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    //========================================================================
    private static class OrientationChangeListenerImpl extends OrientationEventListener {

        /**
         * Degrees 0 to 359 once events arrive, or -1 before that or while the device is flat.
         */
        private int mLastOrientation = -1;

        public OrientationChangeListenerImpl() {
            // Uses the context from ContextUtil instead of the owning activity.
            super(ContextUtil.get(), SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            mLastOrientation = orientation;
        }

        public int getLastOrientation() {
            return mLastOrientation;
        }

    }

}

/*
 * Wraps a legacy Android camera in a SurfaceView that starts the preview whenever its surface is
 * created or changes, and takes JPEG photos. resetPreview stops the preview, lets a settings
 * listener change the camera parameters, then reattaches the holder and restarts; releasePreview
 * stops and frees the camera. The same camera and id are shared by these synchronized methods and
 * by changeCamera. takePicture pairs the last sensor orientation with the camera id to get a
 * rotation, and TakePictureTask writes the JPEG and its EXIF orientation to a temp file on a pool
 * thread. The saved path, or null on failure, goes back to the CameraOverlay on the UI thread.
 */
package com.milera.community.module.life.lifeupload.imagepicker;

import com.milera.inkstone.util.CameraUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.inkstone.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;

import timber.log.Timber;

@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Holder of this view's own surface; it is registered for callbacks in the constructor, so
     * surface events drive resetPreview.
     */
    private SurfaceHolder mHolder;
    /**
     * Set to null by releasePreview, after which resetPreview and takePicture do nothing until
     * changeCamera supplies a new camera.
     */
    private Camera mCamera;
    private OnCameraReadySettingsListener mCameraReadySettingsListener ;
    private Activity mActivity;
    /**
     * Passed to CameraUtil both for the display orientation and for the photo rotation; a negative
     * id makes getPhotoRotation return -1.
     */
    private int mCameraId;  // 相机ID
    private OrientationChangeListenerImpl mOrientationChangeListener = new OrientationChangeListenerImpl();  // 屏幕旋转监听器

    public CameraPreview(OnCameraReadySettingsListener cameraReadySettingsListener, Activity activity, int cameraID, Camera camera) {
        super(activity);
        mActivity = activity;
        mCameraId = cameraID;
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
        // A null listener is replaced by DefaultCameraReadySettings, so resetPreview() always
        // applies some settings.
        mCameraReadySettingsListener = cameraReadySettingsListener == null ? new DefaultCameraReadySettings() : cameraReadySettingsListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.d("surfaceCreated");
        // Starts the preview as soon as a surface exists; this only works if a camera is already
        // set.
        resetPreview();
    }

    /**
     * Until this is called the listener never reports, its last orientation stays -1, and photos
     * are saved with EXIF orientation normal.
     */
    void enableOrientationListener() {
        Timber.d("enableOrientationListener");
        mOrientationChangeListener.enable();
    }

    void disableOrientationListener() {
        Timber.d("disableOrientationListener");
        mOrientationChangeListener.disable();
    }

    /**
     * The camera is not released here; only releasePreview or changeCamera frees it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Timber.d("surfaceChanged");
        resetPreview();
    }

    /**
     * Frees the old camera before switching to the new one. The preview is not restarted here; it
     * starts on the new camera at the next resetPreview or surfaceChanged.
     */
    void changeCamera(int cameraId, Camera newCamera) {
        releasePreview();
        mCameraId = cameraId;
        mCamera = newCamera;
    }

    Camera getCamera() {
        return mCamera;
    }

    /**
     * stopPreview and release are in separate try blocks so that release still runs if stopping
     * fails. The finally block clears the field even if release throws, so a second call returns
     * at once.
     */
    synchronized void releasePreview() {
        if (mCamera == null) {
            return;
        }

        try {
            mCamera.stopPreview();
        } catch (Exception ignore) {
        }

        try {
            mCamera.release();
        } catch (Exception ignore) {
        } finally {
            mCamera = null;
        }
    }

    void resetPreview() {
        resetPreview(mCameraReadySettingsListener);
    }

    /**
     * Locks on this view, like releasePreview, so a reset and a release cannot overlap. A null
     * listener skips the parameter step and only restarts the preview.
     */
    synchronized void resetPreview(OnCameraReadySettingsListener customizeCameraReadySettings) {
        if (mHolder.getSurface() == null) {
            return;
        }

        if (mCamera == null) {
            return;
        }

        Timber.d("resetPreview");

        try {
            // The preview is stopped before parameters change and is restarted below.
            mCamera.stopPreview();
        } catch (Exception ignore) {
        }

        if (customizeCameraReadySettings != null) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                // The listener changes the parameters object in place; it takes effect only
                // through the setParameters call that follows. Any failure is swallowed so the
                // preview still restarts.
                customizeCameraReadySettings.onCameraSettings(CameraPreview.this, mActivity, mCameraId, mCamera, parameters);
                mCamera.setParameters(parameters);
            } catch (Exception ignore) {
            }
        }

        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Timber.d("Error starting camera preview: %s", e.getMessage());
        }
    }

    /**
     * Returns -1 when the orientation is unknown (-1) or the camera id is negative, for example
     * before the listener is enabled. A value of -1 falls through getOrientation to
     * ORIENTATION_NORMAL.
     */
    private int getPhotoRotation() {
        int orientation = mOrientationChangeListener.getLastOrientation();
        if (orientation >= 0 && mCameraId >= 0) {
            int rotation = CameraUtil.getCameraPictureRotation(mCameraId, orientation);
            Timber.d("getPhotoRotation orientation: %s, rotation: %s", orientation, rotation);
            return rotation;
        }
        return -1;
    }

    void takePicture(CameraOverlay cameraOverlay) {
        if (mCamera != null) {
            // The rotation is read now, at the moment of capture, not when the JPEG arrives.
            new TakePictureTask(cameraOverlay).takePicture(mCamera, getPhotoRotation());
        }
    }

    /**
     * Sets only the display orientation through CameraUtil and leaves the parameters object
     * unchanged.
     */
    public static class DefaultCameraReadySettings implements OnCameraReadySettingsListener {

        @Override
        public void onCameraSettings(CameraPreview cameraPreview, Activity activity, int cameraId, Camera camera, Camera.Parameters parameters) {
            try {
                int rotation = CameraUtil.setCameraDisplayOrientation(activity, cameraId, camera);
                Timber.d("DefaultCameraReadySettings onCameraSettings rotation:%s, cameraId:%s", rotation, cameraId);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Keeps the most recent sensor reading in degrees; it starts at -1 so reads made before any
     * event count as unknown.
     */
    private static class OrientationChangeListenerImpl extends OrientationEventListener {

        private int mLastOrientation = -1;

        public OrientationChangeListenerImpl() {
            super(ContextUtil.getContext(), SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // 设备旋转角度，-1 表示未知
            mLastOrientation = orientation;
        }

        public int getLastOrientation() {
            return mLastOrientation;
        }
    }

    public interface OnCameraReadySettingsListener {
        void onCameraSettings(CameraPreview cameraPreview, Activity activity, int cameraId, Camera camera, Camera.Parameters parameters);
    }

    /**
     * The overlay is passed to the superclass and read back in postToCallback through getObject,
     * which may return null, before onPictureSaved is called.
     */
    private static class TakePictureTask extends WeakAbortSignal implements Runnable {

        private byte[] mJpegData;
        private int mRotation;

        public TakePictureTask(CameraOverlay cameraOverlay) {
            super(cameraOverlay);
        }

        private void takePicture(Camera camera, int rotation) {
            ToastUtil.show("正在拍照");
            mRotation = rotation;
            // Only the JPEG callback, the third argument, is given. Its data is stored, and the
            // file work is moved to the thread pool by posting this task.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    mJpegData = data;
                    ThreadPool.getInstance().post(TakePictureTask.this);
                }
            });
        }

        /**
         * Maps the rotation in degrees to an EXIF constant; 360 counts as 0, and any other value,
         * including -1, stays ORIENTATION_NORMAL.
         */
        private int getOrientation() {
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            switch (mRotation) {
                case 0:
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
                case 90:
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                case 360:
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
            }
            return orientation;
        }

        @Override
        public void run() {
            ToastUtil.show("正在保存照片");
            File file = com.milera.inkstone.util.CameraUtil.createCameraTmpFile();
            // If no temp file can be made, the method returns before postToCallback, so the
            // overlay gets no callback.
            if (file == null) {
                ToastUtil.show("照片保存失败,请检查sd卡.");
                return;
            }
            FileOutputStream fos = null;
            String filePath = null;
            try {
                fos = new FileOutputStream(file);
                try {
                    IOUtil.copy(mJpegData, fos, null, null);
                    filePath = file.getAbsolutePath();

                    // EXIF is read back from the written file and rewritten in place, so the JPEG
                    // must be on disk first.
                    ExifInterface exifInterface = new ExifInterface(filePath);
                    int orientation = getOrientation();
                    Timber.d("save jpeg attr orientation:%s, mRotation:%s, exifInterface get TAG_ORIENTATION:%s", orientation, mRotation, exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                    exifInterface.saveAttributes();
                } catch (Throwable throwable) {
                    // 写入或 exif 失败时不保留文件
                    filePath = null;
                    // The error is rethrown to the outer catch, which shows the failure toast.
                    // Because filePath is now null, the finally block deletes the part-written
                    // file.
                    throw throwable;
                }
                ToastUtil.show("照片已保存至 " + filePath);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ToastUtil.show("照片保存失败,请检查sd卡.");
            } finally {
                IOUtil.closeQuietly(fos);
                if (TextUtils.isEmpty(filePath)) {
                    FileUtil.deleteFileQuietly(file);
                }
            }
            // Reached on success and on failure alike; on failure the path is null.
            postToCallback(filePath);
        }

        private void postToCallback(String filePath) {
            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // A null overlay or an aborted one means the result is dropped and only
                    // logged.
                    CameraOverlay cameraOverlay = (CameraOverlay) getObject();
                    if (cameraOverlay == null || cameraOverlay.isAbort()) {
                        Timber.e("cameraOverlay is null or abort");
                        return;
                    }
                    cameraOverlay.onPictureSaved(filePath);
                }
            });
        }
    }
}

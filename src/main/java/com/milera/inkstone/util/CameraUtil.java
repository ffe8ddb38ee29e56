package com.milera.inkstone.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import com.milera.androidxx.util.FileUtil;

import java.io.File;

/**
 * The old camera API: ids by facing, opening, orientation; files for camera shots.
 */
@SuppressWarnings("deprecation")
public class CameraUtil {

    public static int getFacingBackCameraId() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static int getFacingFrontCameraId() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static int getCameraId(int facing) {
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return i;
                }
            }
        } catch (Throwable ignore) {
            // no camera service
        }
        return -1;
    }

    /**
     * The opened camera, or null when the id is invalid or the camera can't be opened.
     */
    public static Camera getCamera(int cameraId) {
        if (cameraId < 0) {
            return null;
        }
        try {
            return Camera.open(cameraId);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The rotation to give a picture taken at the device orientation (degrees).
     */
    public static int getCameraPictureRotation(int cameraId, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        orientation = (orientation + 45) / 90 * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - orientation + 360) % 360;
        }
        return (info.orientation + orientation) % 360;
    }

    /**
     * Turns the preview to match the activity's display rotation; returns the rotation set.
     */
    public static int setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        return result;
    }

    /**
     * A new empty jpg in the app's media folder for the camera to write to.
     */
    public static File createCameraTmpFile() {
        File file = FileUtil.createNewTmpFileQuietly("camera", ".jpg", FileUtil.getAppMediaDir());
        if (file == null) {
            throw new IllegalStateException("fail to create camera file");
        }
        return file;
    }
}

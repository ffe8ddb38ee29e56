/*
 * Opens the legacy hardware camera for a numeric id when run. It stops if a camera is already held
 * or the id is empty. Otherwise it opens the device, finds the matching CameraParams in the camera
 * list and loads the device parameters into that entry. It then posts an OpenedNotifier to the
 * main thread. Any exception is logged and reported through onOpenCameraError.
 */
package app.camera.dispatch;

import android.text.TextUtils;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.utils.ZCoolAccountLogger;

public final class CameraOpener implements Runnable {

    public final LegacyCamera camera;
    public final String cameraId;

    public CameraOpener(LegacyCamera camera, String cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }

    @Override
    public final void run() {
        final LegacyCamera camera = this.camera;
        final String cameraId = this.cameraId;

        try {
            final android.hardware.Camera camera2 = camera.camera;
            // An already open camera ends the run with only a warning and no error callback.
            if (camera2 != null) {
                ZCoolAccountLogger.warn("You must close current camera before open a new camera.");
                return;
            }

            if (TextUtils.isEmpty(cameraId)) {
                ZCoolAccountLogger.warn("Camera id must not be null or empty on open camera.");
                return;
            }

            camera.startPending = false;

            // Open Camera by cameraId.
            {
                // A non-numeric id such as "front" throws NumberFormatException here, which the
                // catch reports as OPEN_CAMERA_ERROR.
                int cid = Integer.parseInt(cameraId);
                camera.camera = android.hardware.Camera.open(cid);
                CameraParams cameraParams = null;
                for (final CameraParams param : camera.cameras) {
                    if (param.cameraId.equals(cameraId)) {
                        cameraParams = param;
                        break;
                    }
                }
                // If no entry has this id, currentCamera becomes null and the update below throws;
                // the catch also reports that as an open error.
                camera.currentCamera = cameraParams;
            }

            final android.hardware.Camera.Parameters parameters = camera.getCameraParameters();

            if (camera.camera == null || parameters == null) {
                ZCoolAccountLogger.warn("Failed to open camera for camera parameters is null.");
                camera.onOpenCameraError(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                return;
            }

            camera.currentCamera.update(parameters);
            ZCoolAccountLogger.debug("Camera has been opened success.");

            {
                final CameraParams wrapper = camera.currentCamera;
                OpenedNotifier notifier = new OpenedNotifier(camera, wrapper);
                camera.mainHandler.post(notifier);
            }

        } catch (Exception e) {
            ZCoolAccountLogger.warn(e.toString());
            camera.onOpenCameraError(MTCamera.CameraError.OPEN_CAMERA_ERROR);
        }
    }
}

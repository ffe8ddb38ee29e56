/*
 * Runnable that logs two debug lines, asks the camera's cameraThread to quit safely, then clears
 * the camera's thread and handler references.
 */
package app.camera.dispatch;

import com.milera.account.utils.ZCoolAccountLogger;

public final class CameraReleaseTask implements Runnable {
    public final BaseCamera camera;

    @Override
    public final void run() {
        BaseCamera lCamera = this.camera;
        ZCoolAccountLogger.debug("Release camera.");
        ZCoolAccountLogger.debug("Stop camera thread.");
        lCamera.cameraThread.quitSafely();
        // After this, running the task again would throw on the null thread.
        lCamera.cameraThread = null;
        lCamera.cameraHandler = null;
    }

    public CameraReleaseTask(BaseCamera camera) {
        this.camera = camera;
    }
}

/*
 * Reports a failure to every CameraListener through onCameraFailed, passing the owning camera and
 * the captured error; unlike ErrorRunnable it does not touch errorCallbacks.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.MTCamera;

public final class CameraErrorNotifier implements Runnable {

    public final BaseCamera camera;
    public final MTCamera.CameraError error;

    public CameraErrorNotifier(BaseCamera camera, MTCamera.CameraError error) {
        this.camera = camera;
        this.error = error;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        final MTCamera.CameraError error = this.error;
        for (int i = 0; i < camera.cameraListeners.size(); i++) {
            camera.cameraListeners.get(i).onCameraFailed(camera, error);
        }
    }
}

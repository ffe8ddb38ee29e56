/*
 * Calls onCameraIdle on each CameraListener of the camera; the list size is re-read on every pass,
 * so listeners appended during the loop are also called.
 */
package app.camera.dispatch;

public final class CameraIdleNotifier implements Runnable {

    public final BaseCamera camera;

    public CameraIdleNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        for (int i = 0; i < camera.cameraListeners.size(); i++) {
            camera.cameraListeners.get(i).onCameraIdle(camera);
        }
    }
}

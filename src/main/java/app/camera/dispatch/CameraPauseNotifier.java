/*
 * Calls onCameraPaused on each CameraListener of the camera in list order; the size is re-read
 * each iteration, so a listener added during dispatch is also called.
 */
package app.camera.dispatch;

public final class CameraPauseNotifier implements Runnable {

    public final BaseCamera camera;

    public CameraPauseNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        for (int i = 0; i < camera.cameraListeners.size(); i++) {
            camera.cameraListeners.get(i).onCameraPaused(camera);
        }
    }
}

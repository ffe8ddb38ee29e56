/*
 * Notifies each CameraListener through onCameraStarted, in the order they were added; the size
 * check each step lets listeners added mid-loop be included.
 */
package app.camera.dispatch;

public final class CameraStartNotifier implements Runnable {

    public final BaseCamera camera;

    public CameraStartNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        for (int i = 0; i < camera.cameraListeners.size(); i++) {
            camera.cameraListeners.get(i).onCameraStarted(camera);
        }
    }
}

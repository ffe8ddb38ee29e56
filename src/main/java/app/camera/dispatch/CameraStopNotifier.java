/*
 * Delivers onCameraStopped to each CameraListener of the camera by index, so a listener registered
 * twice is called twice and late additions are reached.
 */
package app.camera.dispatch;

public final class CameraStopNotifier implements Runnable {

    public final BaseCamera camera;

    public CameraStopNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        for (int i = 0; i < camera.cameraListeners.size(); i++) {
            camera.cameraListeners.get(i).onCameraStopped(camera);
        }
    }
}

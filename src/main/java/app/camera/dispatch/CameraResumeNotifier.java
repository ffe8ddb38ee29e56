/*
 * Calls onCameraResumed on every CameraListener in registration order; iteration is by index, so
 * listeners added while it runs still get the call.
 */
package app.camera.dispatch;

public final class CameraResumeNotifier implements Runnable {

    public final BaseCamera camera;

    public CameraResumeNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        for (int i = 0; i < camera.cameraListeners.size(); i++) {
            camera.cameraListeners.get(i).onCameraResumed(camera);
        }
    }
}

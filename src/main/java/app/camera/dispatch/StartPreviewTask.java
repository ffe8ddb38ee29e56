/*
 * Runnable that, when run, calls onCameraCreated with the camera itself on each of that camera's
 * cameraListeners, in index order.
 */
package app.camera.dispatch;

public final class StartPreviewTask implements Runnable {

    public final BaseCamera camera;

    @Override
    public final void run() {
        BaseCamera lCamera = this.camera;
        for (int i = 0; i < lCamera.cameraListeners.size(); ++i) {
            lCamera.cameraListeners.get(i).onCameraCreated(lCamera);
        }
    }

    public StartPreviewTask(BaseCamera camera) {
        this.camera = camera;
    }
}

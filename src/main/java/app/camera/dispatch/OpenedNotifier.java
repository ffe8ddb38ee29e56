/*
 * Runnable that, when run, calls onCameraSwitched with the camera and the stored CameraParams on
 * each of the camera's cameraListeners, in index order.
 */
package app.camera.dispatch;

public final class OpenedNotifier implements Runnable {
    public final BaseCamera camera;

    /**
     * Stored at construction and passed unchanged to every listener.
     */
    public final CameraParams params;

    @Override
    public final void run() {
        BaseCamera baseCamera = this.camera;
        CameraParams lParams = this.params;
        for (int i = 0; i < baseCamera.cameraListeners.size(); ++i) {
            baseCamera.cameraListeners.get(i).onCameraSwitched(baseCamera, lParams);
        }
    }

    public OpenedNotifier(BaseCamera camera, CameraParams params) {
        this.camera = camera;
        this.params = params;
    }
}

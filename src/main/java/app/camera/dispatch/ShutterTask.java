/*
 * Runnable that, when run, calls onShutter on each of the camera's shutterCallbacks in index
 * order, reading the list at run time.
 */
package app.camera.dispatch;

public final class ShutterTask implements Runnable {
    public final BaseCamera camera;

    @Override
    public final void run() {
        BaseCamera lCamera = this.camera;
        for (int i = 0; i < lCamera.shutterCallbacks.size(); ++i) {
            lCamera.shutterCallbacks.get(i).onShutter();
        }
    }

    public ShutterTask(BaseCamera camera) {
        this.camera = camera;
    }
}

/*
 * Runnable that, when run, calls onPreviewStarted on each of the camera's captureCallbacks in
 * index order, reading the list at run time.
 */
package app.camera.dispatch;

public final class AutoFocusSuccessTask implements Runnable {
    public final BaseCamera camera;

    @Override
    public final void run() {
        BaseCamera lCamera = this.camera;
        for (int i = 0; i < lCamera.captureCallbacks.size(); ++i) {
            lCamera.captureCallbacks.get(i).onPreviewStarted();
        }
    }

    public AutoFocusSuccessTask(BaseCamera camera) {
        this.camera = camera;
    }
}

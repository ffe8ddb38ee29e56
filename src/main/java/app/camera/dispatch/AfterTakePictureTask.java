/*
 * Runnable that, when run, calls onCameraClosed on each entry of the given camera's stateCallbacks
 * list, in index order, passing no arguments.
 */
package app.camera.dispatch;

public final class AfterTakePictureTask implements Runnable {
    public final BaseCamera camera;

    @Override
    public final void run() {
        BaseCamera lCamera = this.camera;
        for (int i = 0; i < lCamera.stateCallbacks.size(); ++i) {
            lCamera.stateCallbacks.get(i).onCameraClosed();
        }
    }

    public AfterTakePictureTask(BaseCamera camera) {
        this.camera = camera;
    }

}

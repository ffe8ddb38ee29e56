/*
 * Runnable that, when run, passes its stored flash mode to onFlashModeChanged on each of the owner
 * camera's cameraListeners, in index order.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.MTCamera;

public final class FlashModeNotifier implements Runnable {
    public final BaseCamera owner;

    /**
     * Fixed when the task is built; every listener receives this same value.
     */
    public final MTCamera.FlashMode mode;

    @Override
    public final void run() {
        BaseCamera baseCamera = this.owner;
        MTCamera.FlashMode lMode = this.mode;
        for (int i = 0; i < baseCamera.cameraListeners.size(); ++i) {
            baseCamera.cameraListeners.get(i).onFlashModeChanged(lMode);
        }
    }

    public FlashModeNotifier(BaseCamera owner, MTCamera.FlashMode mode) {
        this.owner = owner;
        this.mode = mode;
    }
}

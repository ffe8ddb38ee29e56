/*
 * Keeps a focus mode captured at construction and, when run, passes it to onFocusModeChanged of
 * every CameraListener in registration order; CameraListener is marked @MainThread, so the
 * notifier is meant for the main handler.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.MTCamera;

public final class FocusModeNotifier implements Runnable {

    public final BaseCamera camera;
    public final MTCamera.FocusMode mode;

    public FocusModeNotifier(BaseCamera camera, MTCamera.FocusMode mode) {
        this.camera = camera;
        this.mode = mode;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        final MTCamera.FocusMode mode = this.mode;
        for (int i = 0; i < camera.cameraListeners.size(); i++) {
            camera.cameraListeners.get(i).onFocusModeChanged(mode);
        }
    }
}

/*
 * Delivers one error to each ErrorCallback; postError queues it on the main handler, and callbacks
 * must not register others while it runs, or the iterator throws.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.MTCamera;

public class ErrorRunnable implements Runnable {

    public final BaseCamera base;
    public final MTCamera.CameraError error;

    public ErrorRunnable(BaseCamera base, MTCamera.CameraError error) {
        this.base = base;
        this.error = error;
    }

    @Override
    public void run() {
        for (final CameraHost.ErrorCallback callback : base.errorCallbacks) {
            callback.onError(error);
        }
    }
}

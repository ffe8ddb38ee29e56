/*
 * Tells every StateCallback that the camera was released; callbacks must not add to stateCallbacks
 * meanwhile, or the list iterator throws ConcurrentModificationException.
 */
package app.camera.dispatch;

public final class CameraReleasedNotifier implements Runnable {

    public final BaseCamera camera;

    public CameraReleasedNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        for (final CameraHost.StateCallback callback : camera.stateCallbacks) {
            callback.onCameraReleased();
        }
    }
}

/*
 * Calls onPictureTaken on every CaptureCallback of the camera, in the order they were added,
 * re-reading the list size at each step.
 */
package app.camera.dispatch;

public final class CaptureNotifier implements Runnable {

    public final BaseCamera camera;

    public CaptureNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        for (int i = 0; i < camera.captureCallbacks.size(); i++) {
            camera.captureCallbacks.get(i).onPictureTaken();
        }
    }
}

/*
 * Fans onCaptureComplete out to each CaptureCallback of the camera in registration order, so a
 * callback registered twice is notified twice.
 */
package app.camera.dispatch;

public final class CaptureCompleteNotifier implements Runnable {

    public final BaseCamera camera;

    public CaptureCompleteNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        for (int i = 0; i < camera.captureCallbacks.size(); i++) {
            camera.captureCallbacks.get(i).onCaptureComplete();
        }
    }
}

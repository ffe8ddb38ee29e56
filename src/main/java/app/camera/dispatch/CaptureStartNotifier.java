/*
 * Notifies each CaptureCallback through onCaptureStart that a capture is starting; iteration is by
 * index, so callbacks added during the loop still run.
 */
package app.camera.dispatch;

public final class CaptureStartNotifier implements Runnable {

    public final BaseCamera camera;

    public CaptureStartNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        for (int i = 0; i < camera.captureCallbacks.size(); i++) {
            camera.captureCallbacks.get(i).onCaptureStart();
        }
    }
}

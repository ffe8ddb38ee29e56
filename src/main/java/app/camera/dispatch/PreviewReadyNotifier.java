/*
 * Signals onPreviewReady to every StateCallback of the camera in list order; the size is checked
 * on each step, so callbacks added meanwhile are included.
 */
package app.camera.dispatch;

public final class PreviewReadyNotifier implements Runnable {

    public final BaseCamera camera;

    public PreviewReadyNotifier(BaseCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        for (int i = 0; i < camera.stateCallbacks.size(); i++) {
            camera.stateCallbacks.get(i).onPreviewReady();
        }
    }
}

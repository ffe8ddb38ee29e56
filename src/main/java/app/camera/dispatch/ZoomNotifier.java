/*
 * Sends a zoom value, typed as MTCamera.PictureSize to match onZoomChanged, to each CameraListener
 * in registration order; the value is captured at construction, so a notifier that runs later
 * still reports it.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.MTCamera;

public final class ZoomNotifier implements Runnable {

    public final BaseCamera camera;
    public final MTCamera.PictureSize zoom;

    public ZoomNotifier(BaseCamera camera, MTCamera.PictureSize zoom) {
        this.camera = camera;
        this.zoom = zoom;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        final MTCamera.PictureSize zoom = this.zoom;
        for (int i = 0; i < camera.cameraListeners.size(); i++) {
            camera.cameraListeners.get(i).onZoomChanged(zoom);
        }
    }
}

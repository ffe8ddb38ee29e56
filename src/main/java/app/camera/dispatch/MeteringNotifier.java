/*
 * Passes a metering value, typed as MTCamera.PreviewSize to match onMeteringChanged, to each
 * CameraListener of the camera; the reference is fixed at construction and not read from the
 * camera at run time.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.MTCamera;

public final class MeteringNotifier implements Runnable {

    public final BaseCamera camera;
    public final MTCamera.PreviewSize metering;

    public MeteringNotifier(BaseCamera camera, MTCamera.PreviewSize metering) {
        this.camera = camera;
        this.metering = metering;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        final MTCamera.PreviewSize metering = this.metering;
        for (int i = 0; i < camera.cameraListeners.size(); i++) {
            camera.cameraListeners.get(i).onMeteringChanged(metering);
        }
    }
}

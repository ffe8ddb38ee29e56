/*
 * Broadcasts a state of type MTCamera.PictureInfo, as onStateChanged expects, to each
 * StateCallback of the camera; the value is captured when the notifier is built, not when it runs.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.MTCamera;

public final class StateNotifier implements Runnable {

    public final BaseCamera camera;
    public final MTCamera.PictureInfo state;

    public StateNotifier(BaseCamera camera, MTCamera.PictureInfo state) {
        this.camera = camera;
        this.state = state;
    }

    @Override
    public final void run() {
        final BaseCamera camera = this.camera;
        final MTCamera.PictureInfo state = this.state;
        for (int i = 0; i < camera.stateCallbacks.size(); i++) {
            camera.stateCallbacks.get(i).onStateChanged(state);
        }
    }
}

/*
 * Queued camera action that is always ready and, when run, calls release directly on the host
 * wrapped by the given StateCamera rather than queueing again.
 */
package com.milera.account.camera.library.basecamera;

public class ReleaseCameraAction extends StateCamera.CameraAction {
    public final StateCamera camera;

    public ReleaseCameraAction(StateCamera camera) {
        this.camera = camera;
    }

    @Override
    public boolean canExecute() {
        return true;
    }

    @Override
    public void execute() {
        camera.camera.release();
    }

    @Override
    public String toString() {
        return "Release Camera";
    }
}

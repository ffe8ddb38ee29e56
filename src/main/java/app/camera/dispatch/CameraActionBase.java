/*
 * Abstract, empty subclass of StateCamera.CameraAction; it adds no members.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.basecamera.StateCamera;

public abstract class CameraActionBase extends StateCamera.CameraAction {
}

/*
 * Two static lookup tables that translate between MTCamera.FlashMode values and the flash mode
 * strings of android.hardware.Camera.Parameters. Both are filled once when the class loads, and
 * each is the inverse of the other.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class FlashModeMapper {
    public static final Map<MTCamera.FlashMode, String> namesByFlashMode = new HashMap();
    /**
     * CameraParams.update looks up reported names here; any name outside the five keys yields null
     * and is skipped.
     */
    public static final Map<String, MTCamera.FlashMode> flashModesByName = new HashMap();

    static {
        namesByFlashMode.put(MTCamera.FlashMode.ON, "on");
        namesByFlashMode.put(MTCamera.FlashMode.OFF, "off");
        namesByFlashMode.put(MTCamera.FlashMode.AUTO, "auto");
        namesByFlashMode.put(MTCamera.FlashMode.RED_EYE, "red-eye");
        namesByFlashMode.put(MTCamera.FlashMode.TORCH, "torch");
        flashModesByName.put("on", MTCamera.FlashMode.ON);
        flashModesByName.put("off", MTCamera.FlashMode.OFF);
        flashModesByName.put("auto", MTCamera.FlashMode.AUTO);
        flashModesByName.put("red-eye", MTCamera.FlashMode.RED_EYE);
        flashModesByName.put("torch", MTCamera.FlashMode.TORCH);
    }
}

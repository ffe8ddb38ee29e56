/*
 * Static two-way lookup between seven MTCamera.FocusMode values and the focus mode strings used by
 * android.hardware.Camera.Parameters, filled once in the static initializer.
 */
package app.camera.dispatch;

import com.milera.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * Utilities class FocusModeMapper
 */
public class FocusModeMapper {
    /**
     * Enum-to-name direction, read through nameOf.
     */
    public static final Map<MTCamera.FocusMode, String> namesByFocusMode;
    /**
     * Name-to-enum direction. CameraParams.update uses it both to convert reported modes and to
     * set the current focus mode, so an unlisted name yields null there.
     */
    public static final Map<String, MTCamera.FocusMode> focusModesByName;

    /**
     * Returns null for any FocusMode without an entry, for example one outside the seven put
     * below.
     */
    public static String nameOf(MTCamera.FocusMode focusMode) {
        return namesByFocusMode.get(focusMode);
    }

    static {
        namesByFocusMode = new HashMap();
        focusModesByName = new HashMap();
        namesByFocusMode.put(MTCamera.FocusMode.AUTO, "auto");
        namesByFocusMode.put(MTCamera.FocusMode.EDOF, "edof");
        namesByFocusMode.put(MTCamera.FocusMode.FIXED, "fixed");
        namesByFocusMode.put(MTCamera.FocusMode.INFINITY, "infinity");
        namesByFocusMode.put(MTCamera.FocusMode.MACRO, "macro");
        namesByFocusMode.put(MTCamera.FocusMode.CONTINUOUS_PICTURE, "continuous-picture");
        namesByFocusMode.put(MTCamera.FocusMode.CONTINUOUS_VIDEO, "continuous-video");
        focusModesByName.put("auto", MTCamera.FocusMode.AUTO);
        focusModesByName.put("edof", MTCamera.FocusMode.EDOF);
        focusModesByName.put("fixed", MTCamera.FocusMode.FIXED);
        focusModesByName.put("infinity", MTCamera.FocusMode.INFINITY);
        focusModesByName.put("macro", MTCamera.FocusMode.MACRO);
        focusModesByName.put("continuous-picture", MTCamera.FocusMode.CONTINUOUS_PICTURE);
        focusModesByName.put("continuous-video", MTCamera.FocusMode.CONTINUOUS_VIDEO);
    }
}

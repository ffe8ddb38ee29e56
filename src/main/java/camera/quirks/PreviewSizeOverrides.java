/*
 * Maps a Build.MODEL string to the one preview size that CameraParams.update drops on that model.
 */
package camera.quirks;

import com.milera.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class PreviewSizeOverrides {
    public static final Map<String, MTCamera.PreviewSize> previewSizesByModel = new HashMap();

    static {
        previewSizesByModel.put("ASUS_T00F", new MTCamera.PreviewSize(640, 480));
        // Uses the same key as the line above, so this put replaces 640x480 and the map keeps only
        // 320x240.
        previewSizesByModel.put("ASUS_T00F", new MTCamera.PreviewSize(320, 240));
    }
}

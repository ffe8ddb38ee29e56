/*
 * Maps a Build.MODEL string to the one picture size that CameraParams.update drops from
 * supportedPictureSizes on that model; the key must match exactly, including case.
 */
package camera.quirks;

import com.milera.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class PictureSizeOverrides {
    public static final Map<String, MTCamera.PictureSize> sizesByModel = new HashMap();

    static {
        sizesByModel.put("GT-I9192", new MTCamera.PictureSize(1920, 1080));
        sizesByModel.put("HUAWEI MT7-TL10", new MTCamera.PictureSize(1920, 1080));
        sizesByModel.put("MHA-AL00", new MTCamera.PictureSize(1920, 1080));
        sizesByModel.put("PRA-AL00", new MTCamera.PictureSize(1920, 1080));
    }
}

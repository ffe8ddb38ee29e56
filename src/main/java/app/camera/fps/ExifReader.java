package app.camera.fps;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the orientation a JPEG's EXIF data asks for.
 */
public final class ExifReader {

    private ExifReader() {
    }

    /**
     * Degrees (0, 90, 180 or 270) to turn the picture clockwise to show it upright; 0 without
     * data, without an orientation tag or when the data can't be read.
     */
    public static int exifRotation(@Nullable byte[] jpeg) {
        if (jpeg == null || jpeg.length == 0) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            return exif.getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}

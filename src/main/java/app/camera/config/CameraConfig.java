/*
 * Camera parameter factory that chooses the facing, picture and preview sizes, flash mode and
 * preview aspect ratio. Both size choices filter the session's supported sizes for a 16:9 ratio
 * near 720x1280, supplying 1280x720 as a default size. Flash is always off, and preview params are
 * always set to full screen.
 */
package app.camera.config;

import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.module.account.camera.preview.CameraSizeFilter;
import app.camera.dispatch.CameraParams;

import com.milera.account.camera.library.MTCamera;

import java.util.List;

public class CameraConfig extends MTCamera.ParamsFactory {
    /**
     * Writes the static field, so the most recently constructed instance decides the facing that
     * every instance reads.
     */
    public CameraConfig(int facing) {
        this.facing = facing;
    }

    /**
     * Front-facing until an instance is constructed.
     */
    public static int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    @Override
    public MTCamera.Facing chooseFacing(boolean front, boolean back) {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? MTCamera.Facing.BACK : MTCamera.Facing.FRONT;
    }

    @Override
    public MTCamera.PictureSize choosePictureSize(@NonNull MTCamera.CameraSession params) {
        // The session must be a CameraParams, or this cast throws ClassCastException. The same
        // holds for choosePreviewSize.
        List<MTCamera.PictureSize> pictureSizes = ((CameraParams) params).supportedPictureSizes;

        CameraSizeFilter closestSize = new CameraSizeFilter();
        closestSize.filters.add(new CameraSizeFilter.AspectRatioSizeFilter(16f / 9f));
        closestSize.filters.add(new CameraSizeFilter.ResolutionSizeFilter(720, 1280, 0));

        return closestSize.selectSize(pictureSizes, 100, new MTCamera.PictureSize(1280, 720));
    }

    @Override
    public MTCamera.PreviewSize choosePreviewSize(@NonNull MTCamera.CameraSession param, @Nullable MTCamera.PictureSize pictureSize) {
        List<MTCamera.PreviewSize> previewSizes = ((CameraParams) param).supportedPreviewSizes;

        CameraSizeFilter closestSize = new CameraSizeFilter();
        closestSize.filters.add(new CameraSizeFilter.AspectRatioSizeFilter(16f / 9f));
        closestSize.filters.add(new CameraSizeFilter.ResolutionSizeFilter(720, 1280, 1));

        return closestSize.selectSize(previewSizes, 100, new MTCamera.PreviewSize(1280, 720));
    }

    @Override
    public MTCamera.FlashMode chooseFlashMode(@NonNull MTCamera.CameraSession CameraSession) {
        return MTCamera.FlashMode.OFF;
    }

    @Override
    public MTCamera.PreviewParams adjustPreviewParams(@NonNull MTCamera.PreviewParams previewParams) {
        // Overwrites whatever ratio was requested and returns the same object it was given, now
        // changed.
        previewParams.aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
        return previewParams;
    }
}

/*
 * Holds one camera's identity, mounting orientation, facing and capability lists, and serves as
 * its MTCamera.CameraSession. The constructor takes identity from Camera.CameraInfo.
 * update(Camera.Parameters) then fills the capabilities from the first parameters it gets,
 * converting mode names through FocusModeMapper and FlashModeMapper and dropping sizes and modes
 * listed for the running device in camera.quirks. Later update calls only swap the stored
 * parameters, so the capability fields keep describing the first set. previewSize, pictureSize,
 * flashMode, aspectRatio and displayOrientation are never assigned in this class.
 */
package app.camera.dispatch;

import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import camera.quirks.DeviceFlashModels;
import camera.quirks.DeviceFocusModels;
import camera.quirks.PictureSizeOverrides;
import camera.quirks.PreviewSizeOverrides;

import com.milera.account.camera.library.MTCamera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CameraParams implements MTCamera.CameraSession {


    /**
     * Decimal string of the int id given to the constructor; for example, 0 becomes the string 0.
     */
    public String cameraId;
    /**
     * Null until the first update call. update uses that null to decide whether to read
     * capabilities, so a value set here beforehand would skip the whole capability scan.
     */
    public Camera.Parameters cameraParameters;
    public int orientation;
    public int displayOrientation;
    /**
     * FRONT, BACK or EXTERNAL; decides which per-model focus and flash exclusions update applies.
     */
    public MTCamera.Facing facing;
    /**
     * True only when the camera reports at least one focus area and AUTO survives the focus mode
     * filter.
     */
    public boolean focusSupported;
    /**
     * True when at least one flash mode survives filtering.
     */
    public boolean flashSupported;
    /**
     * True when the camera reports at least one metering area; no mode list is checked.
     */
    public boolean meteringSupported;
    /**
     * Built once by update, sorted by ascending area, without any size listed for this model in
     * PreviewSizeOverrides.
     */
    public List<MTCamera.PreviewSize> supportedPreviewSizes = new ArrayList();
    public MTCamera.PreviewSize previewSize;
    /**
     * Built once in the same way as supportedPreviewSizes, but filtered through
     * PictureSizeOverrides.
     */
    public List<MTCamera.PictureSize> supportedPictureSizes = new ArrayList();
    public MTCamera.PictureSize pictureSize;
    /**
     * Set from the parameters' current focus mode on the first update; null when that name has no
     * mapping.
     */
    public MTCamera.FocusMode focusMode;
    /**
     * Mapped focus modes in the order the camera reports them, minus those listed for this model
     * and facing.
     */
    public List<MTCamera.FocusMode> supportedFocusModes = new ArrayList();
    public MTCamera.FlashMode flashMode;
    /**
     * Mapped flash modes in reported order, minus those excluded for this facing and model.
     */
    public List<MTCamera.FlashMode> supportedFlashModes = new ArrayList();
    public MTCamera.AspectRatio aspectRatio;
    public boolean zoomSupported;
    /**
     * Stays 0 unless the first parameters report zoom support.
     */
    public int maxZoom;
    /**
     * Range copied from the first parameters in update; int fields hold 0 before that.
     */
    public int minExposureCompensation;
    public int maxExposureCompensation;
    /**
     * Counts read from the first parameters; a value of 0 turns off focusSupported or
     * meteringSupported respectively.
     */
    public int maxFocusAreas;
    public int maxMeteringAreas;

    /**
     * Sets only id, orientation and facing; the capability fields stay empty or false until update
     * runs. The facing test follows Android's CameraInfo constants, where 1 is front and 0 is
     * back; any other value becomes EXTERNAL.
     */
    public CameraParams(int cameraId, Camera.CameraInfo cameraInfo) {
        this.cameraId = String.valueOf(cameraId);
        this.orientation = cameraInfo.orientation;
        this.facing = cameraInfo.facing == 1 ? MTCamera.Facing.FRONT : (cameraInfo.facing == 0 ? MTCamera.Facing.BACK : MTCamera.Facing.EXTERNAL);
    }

    /**
     * Reads capabilities only when no parameters are stored yet, then always stores the argument.
     * Each supported list is filled only while it is empty, so a list that already has entries is
     * kept as is. The argument must be non-null on the first call, because its getters are called
     * directly. Example: a first call with a back camera's parameters fills every list and flag; a
     * second call with changed parameters updates only cameraParameters.
     */
    public void update(Camera.Parameters cameraParameters) {
        if (this.cameraParameters == null) {
            boolean isAdded;
            if (this.supportedPreviewSizes.isEmpty()) {
                for (Camera.Size size : cameraParameters.getSupportedPreviewSizes()) {
                    MTCamera.PreviewSize localSize = new MTCamera.PreviewSize(size.width, size.height);
                    isAdded = true;

                    // Skip preview sizes blacklisted for this device model
                    for (Map.Entry<String, MTCamera.PreviewSize> e : PreviewSizeOverrides.previewSizesByModel.entrySet()) {
                        String m = e.getKey();
                        MTCamera.Size value = e.getValue();
                        // The model check here is exact and case-sensitive, unlike the focus and
                        // flash lists below. Because the map holds one size per model, at most one
                        // reported size is dropped on a listed model.
                        if (m.equals(Build.MODEL) && value.equals(localSize)) {
                            isAdded = false;
                            break;
                        }
                    }

                    if (isAdded) {
                        this.supportedPreviewSizes.add(localSize);
                    }
                }

                // Collections.sort is stable, so sizes of equal area keep their reported order;
                // for example, 640x480 (area 307200) lands before 1280x720 (area 921600).
                Collections.sort(this.supportedPreviewSizes, new AreaComparator());
            }

            if (this.supportedPictureSizes.isEmpty()) {
                for (Camera.Size size : cameraParameters.getSupportedPictureSizes()) {
                    MTCamera.PictureSize localSize = new MTCamera.PictureSize(size.width, size.height);
                    isAdded = true;

                    // Skip picture sizes blacklisted for this device model
                    for (Map.Entry<String, MTCamera.PictureSize> e : PictureSizeOverrides.sizesByModel.entrySet()) {
                        String m = e.getKey();
                        MTCamera.Size value = e.getValue();
                        // Uses the same exact, case-sensitive match against PictureSizeOverrides;
                        // on a listed model only the single mapped size, such as 1920x1080, is
                        // dropped.
                        if (m.equals(Build.MODEL) && value.equals(localSize)) {
                            isAdded = false;
                            break;
                        }
                    }

                    if (isAdded) {
                        this.supportedPictureSizes.add(localSize);
                    }
                }

                // Picture sizes get the same ascending-area order as preview sizes.
                Collections.sort(this.supportedPictureSizes, new AreaComparator());
            }

            if (this.supportedFocusModes.isEmpty()) {
                List<String> supportedFocusModes = cameraParameters.getSupportedFocusModes();
                // A null list from the camera leaves supportedFocusModes empty, which later forces
                // focusSupported to false.
                if (supportedFocusModes != null) {

                    for (String value : supportedFocusModes) {
                        // Names with no FocusModeMapper entry give null and are skipped without
                        // notice.
                        MTCamera.FocusMode focusMode = FocusModeMapper.focusModesByName.get(value);
                        if (focusMode != null) {
                            boolean add = true;
                            boolean remove;
                            // For front cameras the mode's ordinal selects one DeviceFocusModels
                            // front list, and a case-insensitive match of Build.MODEL in that list
                            // excludes the mode. The case numbers follow the declaration order of
                            // MTCamera.FocusMode, so reordering that enum changes which list
                            // applies.
                            if (this.facing == MTCamera.Facing.FRONT) {
                                remove = false;
                                switch (focusMode.ordinal()) {
                                    case 0:
                                        for (String model : DeviceFocusModels.frontAutoModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 1:
                                        for (String model : DeviceFocusModels.frontEdofModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 2:
                                        for (String model : DeviceFocusModels.frontFixedModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (String model : DeviceFocusModels.frontInfinityModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 4:
                                        for (String model : DeviceFocusModels.frontMacroModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 5:
                                        for (String model : DeviceFocusModels.frontContinuousPictureModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 6:
                                        for (String model : DeviceFocusModels.frontContinuousVideoModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 7:
                                        for (String model : DeviceFocusModels.frontOtherFocusModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                // add can only turn false inside a facing block; EXTERNAL cameras
                                // skip both blocks and keep every mapped mode.
                                add = !remove;
                            }

                            // Repeats the lookup with the back lists; facing holds one value, so
                            // at most one of the two blocks runs.
                            if (this.facing == MTCamera.Facing.BACK) {
                                remove = false;
                                switch (focusMode.ordinal()) {
                                    case 0:
                                        for (String model : DeviceFocusModels.backAutoModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 1:
                                        for (String model : DeviceFocusModels.backEdofModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 2:
                                        for (String model : DeviceFocusModels.backFixedModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (String model : DeviceFocusModels.backInfinityModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 4:
                                        for (String model : DeviceFocusModels.backMacroModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 5:
                                        for (String model : DeviceFocusModels.backContinuousPictureModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 6:
                                        for (String model : DeviceFocusModels.backContinuousVideoModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 7:
                                        for (String model : DeviceFocusModels.backOtherFocusModels) {
                                            if (model.equalsIgnoreCase(Build.MODEL)) {
                                                remove = true;
                                                break;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                add = !remove;
                            }

                            if (add) {
                                this.supportedFocusModes.add(focusMode);
                            }
                        }
                    }
                }
            }

            // The area counts are read before focusSupported, which needs both the count and the
            // filtered mode list built above.
            this.maxFocusAreas = cameraParameters.getMaxNumFocusAreas();
            this.maxMeteringAreas = cameraParameters.getMaxNumMeteringAreas();
            // Example: maxFocusAreas 1 with AUTO kept gives true; 1 with only continuous-picture
            // gives false; 0 gives false whatever the modes.
            this.focusSupported = this.maxFocusAreas > 0 && this.supportedFocusModes.contains(MTCamera.FocusMode.AUTO);
            this.meteringSupported = this.maxMeteringAreas > 0;
            // Flash modes are scanned once, like the other lists; a null list from the camera
            // leaves this list empty.
            if (this.supportedFlashModes.isEmpty()) {
                List<String> supportedFlashModes = cameraParameters.getSupportedFlashModes();
                if (supportedFlashModes != null) {
                    for (String value : supportedFlashModes) {

                        // Unmapped names give null and are skipped.
                        MTCamera.FlashMode flashMode = FlashModeMapper.flashModesByName.get(value);
                        if (flashMode != null) {
                            // Front-camera flash is only offered on Meitu devices
                            if (this.facing == MTCamera.Facing.FRONT) {
                                // The board or the manufacturer must equal a fixed string,
                                // ignoring case; otherwise continue skips the mode. Because this
                                // test does not depend on the mode, every flash mode of that front
                                // camera is dropped.
                                boolean s = "Meitu".equalsIgnoreCase(Build.BOARD) || "Meitu".equalsIgnoreCase(Build.MANUFACTURER);
                                if (!s) {
                                    continue;
                                }
                            }

                            // For back cameras the FlashMode ordinal selects one DeviceFlashModels
                            // list; the case numbers follow that enum's declaration order.
                            if (this.facing == MTCamera.Facing.BACK) {
                                boolean flag = false;
                                switch (flashMode.ordinal()) {
                                    case 0:
                                        for (String model2 : DeviceFlashModels.flashOnModels) {
                                            if (model2.equalsIgnoreCase(Build.MODEL)) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 1:
                                        for (String model2 : DeviceFlashModels.flashOffModels) {
                                            if (model2.equalsIgnoreCase(Build.MODEL)) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 2:
                                        for (String model2 : DeviceFlashModels.flashAutoModels) {
                                            if (model2.equalsIgnoreCase(Build.MODEL)) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (String model2 : DeviceFlashModels.flashRedEyeModels) {
                                            if (model2.equalsIgnoreCase(Build.MODEL)) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        break;
                                    case 4:
                                        for (String model2 : DeviceFlashModels.flashTorchModels) {
                                            if (model2.equalsIgnoreCase(Build.MODEL)) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                // A model match skips only this one mode; the remaining reported
                                // modes are still considered.
                                if (flag) {
                                    continue;
                                }
                            }

                            this.supportedFlashModes.add(flashMode);
                        }
                    }
                }
            }

            // Derived from the filtered list, so a front camera on a non-matching board reports no
            // flash.
            this.flashSupported = !this.supportedFlashModes.isEmpty();
            // The exposure range and zoom data are read once, together with the rest of the
            // capabilities.
            this.maxExposureCompensation = cameraParameters.getMaxExposureCompensation();
            this.minExposureCompensation = cameraParameters.getMinExposureCompensation();
            this.zoomSupported = cameraParameters.isZoomSupported();
            if (this.zoomSupported) {
                // maxZoom is read only when zoom is supported, so on a fresh instance it otherwise
                // stays 0.
                this.maxZoom = cameraParameters.getMaxZoom();
            }

            // A null or empty name leaves focusMode unchanged; a non-empty name missing from
            // FocusModeMapper sets it to null.
            String currentFocusMode = cameraParameters.getFocusMode();
            if (!TextUtils.isEmpty(currentFocusMode)) {
                this.focusMode = FocusModeMapper.focusModesByName.get(currentFocusMode);
            }

            cameraParameters.isVideoStabilizationSupported();


        }

        // Stored on every call, including calls that skip the capability scan.
        this.cameraParameters = cameraParameters;
    }

    /**
     * Multi-line dump of the id, orientation, facing, support flags, the mode and size lists and
     * the current selections; zoom, exposure, area counts and aspect ratio are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n{\n   Camera ID: ").append(this.cameraId).append("\n");
        sb.append("   Orientation: ").append(this.orientation).append("\n");
        sb.append("   Facing: ").append(this.facing).append("\n");
        sb.append("   Is focus supported: ").append(this.focusSupported).append("\n");
        sb.append("   Is flash supported: ").append(this.flashSupported).append("\n");
        sb.append("   Supported flash modes: ").append(this.supportedFlashModes).append("\n");
        sb.append("   Current flash mode: ").append(this.flashMode).append("\n");
        sb.append("   Supported focus modes: ").append(this.supportedFocusModes).append("\n");
        sb.append("   Current focus mode: ").append(this.focusMode).append("\n");
        sb.append("   Supported picture sizes: ").append(this.supportedPictureSizes).append("\n");
        sb.append("   Current picture size: ").append(this.pictureSize).append("\n");
        sb.append("   Supported preview sizes: ").append(this.supportedPreviewSizes).append("\n");
        sb.append("   Current preview size: ").append(this.previewSize).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Orders sizes by pixel area. The private constructor limits creation to code inside
     * CameraParams, which uses it for both size lists.
     */
    public static class AreaComparator implements Comparator<MTCamera.Size>, Serializable {
        private AreaComparator() {
        }

        @Override
        public int compare(MTCamera.Size left, MTCamera.Size right) {
            // The result is negative, zero or positive as the left area is smaller, equal or
            // larger. For example, 320x240 against 640x480 gives 76800 minus 307200, a negative
            // value, so the smaller size sorts first.
            return left.width * left.height - right.width * right.height;
        }
    }
}

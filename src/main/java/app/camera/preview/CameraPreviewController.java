/*
 * Runs a camera preview screen by turning host lifecycle calls and camera callbacks into actions
 * on a shared StateCamera and an MTCameraLayout. start, pause, close, stop and release2 open, stop
 * or release the camera. onCameraSwitched then sets aspect ratio, display rotation, picture and
 * preview sizes, flash and focus, and stores the supported sizes in preferences. AtomicBoolean
 * flags pass progress between callbacks, such as a camera or aspect-ratio switch, a capture in
 * flight, or the first frame seen. Reads of camera state are done while holding a lock on
 * stateCamera. A cover on the layout is shown while no frames are showing and hidden after the
 * first frame or when an aspect-ratio switch ends.
 */
package app.camera.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.base.util.ViewUtils;
import app.camera.dispatch.CameraHost;
import app.camera.dispatch.CameraParams;
import app.camera.dispatch.LegacyCamera;
import app.camera.fps.ExifReader;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.camera.library.MTCameraLayout;
import com.milera.account.camera.library.basecamera.StateCamera;
import com.milera.account.camera.library.basecamera.ReleaseCameraAction;
import com.milera.account.utils.ZCoolAccountLogger;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraPreviewController extends CameraEventAdapter {
    /**
     * Fallback order of focus modes, tried when continuous-picture focus is unsupported; the first
     * one the camera supports is used, and focus stays null if none match.
     */
    public static final MTCamera.FocusMode[] focusModes = new MTCamera.FocusMode[]{
            MTCamera.FocusMode.CONTINUOUS_PICTURE,
            MTCamera.FocusMode.AUTO,
            MTCamera.FocusMode.FIXED,
            MTCamera.FocusMode.OFF
    };

    /**
     * Container that supplies the context, the activity and view lookup; every use of it goes
     * through the getContext2/getActivity2/findViewById2 accessors, which may return null.
     */
    public final CameraContainer host;
    public final StateCamera stateCamera;
    /**
     * View id that restoreState looks up to find the MTCameraLayout.
     */
    public final int layoutId;

    /**
     * Parameters of the open camera, set in onCameraSwitched; most methods below dereference it,
     * so they must run after that callback.
     */
    public CameraParams cameraParams;
    /**
     * Quantized device rotation saved when setMirrored computes the JPEG rotation, later copied
     * into the picture info as its device orientation.
     */
    public int jpegOrientation;
    /**
     * True from onCameraSwitched until onCameraStopped; isCameraReady also needs the camera itself
     * to report opened.
     */
    public boolean cameraOpened;
    public final MTCamera.ParamsFactory cameraConfig;
    public MTCameraLayout cameraLayout;
    /**
     * Current preview params, replaced in onCameraSwitched only when the factory returns a
     * non-null, non-equal adjustment.
     */
    public MTCamera.PreviewParams previewParams = new MTCamera.PreviewParams();

    /**
     * Set true by every frame in onFrame and cleared in onCameraStarted; the handler's delayed
     * check reads it to tell whether any frame arrived since the camera started.
     */
    public final AtomicBoolean jpegTaken = new AtomicBoolean(false);
    /**
     * True while the camera facing is being switched; onSwitchFinished and stop clear it, and
     * pause, resume and cover logic branch on it.
     */
    public final AtomicBoolean switchingCamera = new AtomicBoolean(false);
    /**
     * True from the start of an aspect-ratio switch in onCameraSwitched until
     * onAspectRatioSwitched; while set, setFlashMode refuses and resume and first-frame handling
     * take the aspect-ratio path.
     */
    public final AtomicBoolean switchingAspectRatio = new AtomicBoolean(false);
    public final AtomicBoolean aspectRatioChanging = new AtomicBoolean(false);
    /**
     * Lets onFrame post onFirstFrameAvailable only once; onCameraResumed sets it back to true so
     * the next resume gets its own first-frame event.
     */
    public final AtomicBoolean awaitingFirstFrame = new AtomicBoolean(true);
    /**
     * Extra gate on onFrame's first-frame handling; both this and awaitingFirstFrame must be true.
     */
    public final AtomicBoolean previewReady = new AtomicBoolean(true);
    /**
     * Set once the first frame after a resume has been handled; onAspectRatioSwitched hides the
     * cover only when this is already true.
     */
    public final AtomicBoolean firstFrameAvailable = new AtomicBoolean(false);
    /**
     * Marks a capture in progress; isOpened treats it as busy and onCameraPaused clears it and
     * checks the size ratios.
     */
    public final AtomicBoolean takingPicture = new AtomicBoolean(false);
    /**
     * Main-looper handler used for delayed cover hiding and for the delayed no-frame check posted
     * from onCameraPaused.
     */
    public final CameraHandler cameraHandler;
    public final OrientationListener orientationListener;
    /**
     * Last surface reported by the view; kept even while the camera is unused so onCameraSwitched
     * can attach it later.
     */
    public SurfaceHolder surfaceHolder;
    /**
     * False between pause and the next resume or stop; refreshCover shows the cover only while
     * this is true.
     */
    public final AtomicBoolean resumed = new AtomicBoolean(true);

    /**
     * Taken from builder.continuousFocus; restoreState raises window brightness when it is set.
     */
    public final boolean highlightScreen;
    /**
     * Taken from builder.autoExposure; decides whether refreshCover shows the cover while a camera
     * switch is in progress.
     */
    public final boolean coverOnSwitch;
    /**
     * Cleared in setMirrored; while true, onCameraClosed calls takePicture.
     */
    public boolean switchPending;

    /**
     * Copies builder settings into final fields; the orientation listener is only created here and
     * starts receiving readings when close() enables it.
     */
    public CameraPreviewController(StateCamera stateCamera, MTCamera.Builder builder) {
        super(stateCamera);
        this.host = builder.handle;
        this.stateCamera = stateCamera;
        this.layoutId = builder.cameraId;
        cameraConfig = builder.paramsFactory;
        orientationListener = new OrientationListener(host.getContext2());
        // The handler gets this instance, which it holds through a weak reference.
        cameraHandler = new CameraHandler(this);
        this.highlightScreen = builder.continuousFocus;
        this.coverOnSwitch = builder.autoExposure;
    }

    @Override
    @MainThread
    public void start() {
        // Shows the cover first so no stale image is visible before the preview runs, then opens
        // the camera only if the CAMERA permission is already granted; otherwise
        // onPermissionsResult opens it later.
        ZCoolAccountLogger.debug("onStart() called");
        refreshCover();
        Context context = host.getContext2();
        // A null context counts as permission not granted, so nothing is opened.
        boolean permissionGranted = context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted) {
            ZCoolAccountLogger.debug("Open camera onStart");
            openCamera();
        } else {
            ZCoolAccountLogger.warnmessage("Failed to open camera on start due to camera permission denied at runtime.");
        }
    }

    @Override
    @MainThread
    public void stop() {
        ZCoolAccountLogger.debug("onStop() called");
        // Clearing the switch flags first keeps later callbacks from continuing a switch that stop
        // has cut short.
        switchingCamera.set(false);
        switchingAspectRatio.set(false);
        // Pending actions, handler messages and the runner flag are dropped together while holding
        // the camera lock, so no queued action can run against the camera being closed.
        synchronized (stateCamera) {
            stateCamera.actionQueue.clear();
            stateCamera.getCameraHandler().removeCallbacksAndMessages(null);
            stateCamera.actionRunner.running.set(false);
        }
        stateCamera.closeCamera();
        // After closing, the cover is shown again if resumed is still true, hiding the last frame.
        refreshCover();
    }

    @Override
    public void attachSurface(SurfaceHolder surface) {
        ZCoolAccountLogger.debug("onSurfaceChanged() called with: surface = [" + surface + "]");
        // The holder is stored even when the camera is unused; it is attached only while the
        // camera reports in use.
        surfaceHolder = surface;
        if (stateCamera.isInUse() && surfaceHolder != null) {
            stateCamera.setPreviewDisplay(surfaceHolder);
        }
    }

    @Override
    public void detachSurface(SurfaceHolder surface) {
        ZCoolAccountLogger.debug("onSurfaceDestroyed() called with: surface = [" + surface + "]");
        // A non-null holder is stored and then cleared, and the preview display is detached if the
        // camera is in use; a null holder leaves the field null and does not touch the camera.
        surfaceHolder = surface;
        if (surfaceHolder != null) {
            surfaceHolder = null;
            if (stateCamera.isInUse()) {
                stateCamera.setPreviewDisplay(null);
            }
        }
    }

    @Override
    public boolean setFlashMode(MTCamera.FlashMode mode) {
        boolean opened;
        synchronized (stateCamera) {
            // Flash can change only in OPENED, PREPARED or PREVIEWING, checked while holding the
            // lock; the result is read after the lock is released.
            opened = stateCamera.isInState(StateCamera.State.OPENED, StateCamera.State.PREPARED, StateCamera.State.PREVIEWING);
        }
        // Returns the result of apply when allowed; during a camera or aspect-ratio switch it
        // returns false and logs a warning.
        if (opened && !switchingCamera.get() && !switchingAspectRatio.get()) {
            LegacyCamera.ParameterBuilder build = (LegacyCamera.ParameterBuilder) stateCamera.getCameraSettings();
            build.setFlashMode(mode, true);
            return build.apply();
        }
        ZCoolAccountLogger.warnmessage("Current camera state is not allow to set flash mode.");
        return false;
    }

    @Override
    public void setMirrored(boolean mirror) {
        // When isOpened reports a busy state, or the camera cannot capture, this branch logs a
        // warning and calls takePicture; otherwise the next branch sets the picture rotation.
        if (isOpened() || !stateCamera.canCapture()) {
            ZCoolAccountLogger.warnmessage("Current camera state is not allow to take jpeg picture.");
            stateCamera.takePicture();
        } else if (stateCamera.canCapture()) {
            switchPending = false;
            int jpegRotation;
            // The listener stores only 0, 90, 180 or 270, so the sums below stay multiples of 90.
            int deviceRotation = orientationListener.rotation;
            jpegOrientation = deviceRotation;
            if (deviceRotation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                // Front camera: (orientation - device + 360) % 360, so sensor 270 with the device
                // at 90 gives 180; back camera: (orientation + device) % 360, so sensor 90 with
                // the device at 90 also gives 180.
                jpegRotation = cameraParams.facing == MTCamera.Facing.FRONT
                        ? (cameraParams.orientation - deviceRotation + 360) % 360
                        : (cameraParams.orientation + deviceRotation) % 360;
            } else {
                jpegRotation = 0;
            }
            stateCamera.setPictureRotation(jpegRotation, false, mirror);
        }
    }

    @Override
    public void onStateChanged(MTCamera.PictureInfo pictureData) {
        String model = Build.MODEL;
        // Only device model "GN151" gets the size check below, and only while previewing with the
        // camera opened and picture bytes present.
        if ("GN151".equalsIgnoreCase(model)) {
            boolean previewing;
            synchronized (stateCamera) {
                previewing = stateCamera.camera.isPreviewing();
            }
            if (previewing && cameraOpened && pictureData.pictureData != null) {
                // Drop a picture whose decoded size differs from the requested picture size
                ByteArrayInputStream stream = new ByteArrayInputStream(pictureData.pictureData);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // inJustDecodeBounds fills only outWidth/outHeight without decoding pixels, so the
                // check is cheap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, new Rect(), options);
                MTCamera.Size pictureSize = cameraParams.pictureSize;
                // Areas are compared, so 4000x3000 and 3000x4000 count as equal; on a mismatch the
                // method returns before any field of pictureData is set.
                if (pictureSize.width * pictureSize.height != options.outWidth * options.outHeight) {
                    return;
                }
            }
        }
        Context context = host.getContext2();
        if (context != null) {
            MTCamera.Facing facing = MTCamera.Facing.FRONT;
            boolean mirror;
            if (cameraParams.facing == facing) {
                // Mirroring applies only to the front camera: the "auto_mirror" preference
                // decides, defaulting to true on every model except "M032"; missing preferences
                // mean no mirror.
                boolean defaultMirror = !"M032".equals(model);
                SharedPreferences preferences = ViewUtils.getPreferences(context);
                mirror = preferences != null && preferences.getBoolean("auto_mirror", defaultMirror);
            } else {
                mirror = false;
            }
            pictureData.needMirror = mirror;
            boolean front = cameraParams.facing == facing;
            int exifRotation = ExifReader.exifRotation(pictureData.pictureData);
            int displayRotation;
            if (front) {
                displayRotation = ViewUtils.getDisplayRotation(context, facing);
                // Values 1 to 3 are turned into degrees (2 becomes 180); any other value is used
                // as it is.
                if (displayRotation == 1 || displayRotation == 2 || displayRotation == 3) {
                    displayRotation *= 90;
                }
            } else {
                displayRotation = ViewUtils.getDisplayRotation(context, MTCamera.Facing.BACK);
                if (displayRotation == 1 || displayRotation == 2 || displayRotation == 3) {
                    displayRotation *= 90;
                }
            }
            // The EXIF rotation and display rotation are added and wrapped, e.g. 90 + 270 gives 0.
            pictureData.rotation = (exifRotation + displayRotation) % 360;
        } else {
            pictureData.needMirror = false;
            pictureData.rotation = 0;
            ZCoolAccountLogger.warn("Failed to init mirror flag and rotation as context is null.");
        }
        // EXIF orientation tag value for the rotation and mirror flag
        int rotation = pictureData.rotation;
        boolean mirrored = pictureData.needMirror;
        int exifOrientation;
        // Maps rotation and mirror onto the standard EXIF orientation codes: 90 gives 6 (5 if
        // mirrored), 180 gives 3 (4), 270 gives 8 (7), and anything else gives 1 (2).
        if (rotation == 90) {
            exifOrientation = mirrored ? 5 : 6;
        } else if (rotation == 180) {
            exifOrientation = mirrored ? 4 : 3;
        } else if (rotation == 270) {
            exifOrientation = mirrored ? 7 : 8;
        } else if (!mirrored) {
            exifOrientation = 1;
        } else {
            exifOrientation = 2;
        }
        pictureData.exif = exifOrientation;
        // Holds the rotation read from the JPEG bytes alone, separate from the combined rotation
        // above.
        pictureData.exifRotation = ExifReader.exifRotation(pictureData.pictureData);
        pictureData.aspectRatio = cameraParams.aspectRatio;
        pictureData.deviceOrientation = jpegOrientation;
        RectF displayRectOnSurface = cameraLayout.getDisplayRectOnSurface();
        int displayRotation = ViewUtils.getDisplayRotation(context, cameraParams.facing);
        // Same 1 to 3 to degrees conversion as above, this time for the current facing.
        int displayDegrees = displayRotation == 1 || displayRotation == 2 || displayRotation == 3 ? displayRotation * 90 : displayRotation;
        int cropRotation = (pictureData.deviceOrientation + displayDegrees) % 360;
        // When device plus display rotation is 90 or 270, the on-surface rect is transposed by
        // swapping x and y; e.g. 90 + 0 gives 90, so (left, top, right, bottom) becomes (top,
        // left, bottom, right).
        pictureData.cropRect = cropRotation != 0 && cropRotation != 180
                ? new RectF(displayRectOnSurface.top, displayRectOnSurface.left, displayRectOnSurface.bottom,
                displayRectOnSurface.right)
                : new RectF(displayRectOnSurface.left, displayRectOnSurface.top, displayRectOnSurface.right,
                displayRectOnSurface.bottom);
        ZCoolAccountLogger.debug("On jpeg picture taken: " + pictureData);
    }

    /**
     * 相机参数变化监听
     *
     * @param params 新相机参数
     */
    @Override
    public void onCameraSwitched(CameraHost cameraHost, @NonNull CameraParams params) {
        // Handles a newly opened camera: updates preview params and starts an aspect-ratio switch
        // if needed, sets display rotation, attaches the surface, applies sizes, flash and focus,
        // saves supported sizes and resets the frame and capture flags.
        cameraOpened = true;
        cameraParams = params;

        if (isCameraReady()) {
            // The factory gets a copy, so it cannot change the current params; a null or equal
            // result means the preview params stay as they are.
            MTCamera.PreviewParams newParams = cameraConfig.adjustPreviewParams(new MTCamera.PreviewParams(previewParams));
            ZCoolAccountLogger.debug("Initialize preview params: " + newParams);
            if (newParams != null && !previewParams.equals(newParams)) {
                // A copy of the old params is kept so the aspect ratios can still be compared
                // after the field is replaced.
                MTCamera.PreviewParams oldParams = new MTCamera.PreviewParams(previewParams);
                previewParams = newParams;
                ZCoolAccountLogger.debug("On preview params changed:\n"
                        + "NewParams: " + newParams + "\n"
                        + "OldParams: " + oldParams
                );
                ZCoolAccountLogger.debug("Update display rect: " + previewParams);
                cameraLayout.setPreviewParams(previewParams);
                cameraLayout.applyPreviewParams();

                if (!newParams.aspectRatio.equals(oldParams.aspectRatio)) {
                    ZCoolAccountLogger.debug("Aspect ratio changed from " + oldParams.aspectRatio + " to " + newParams.aspectRatio);
                    // 这里是开始比例变化
                    MTCamera.AspectRatio newAspectRatio = newParams.aspectRatio;
                    MTCamera.AspectRatio oldAspectRatio = oldParams.aspectRatio;
                    if (isCameraReady()) {
                        ZCoolAccountLogger.debug("----------------------- Switch Aspect Ratio Start ------------------------");
                        ZCoolAccountLogger.debug("Switch aspect ratio from " + oldAspectRatio + " to " + newAspectRatio);
                        // The flag is set before sizes are chosen so that setFlashMode refuses and
                        // the resume and first-frame callbacks finish this switch.
                        switchingAspectRatio.set(true);
                        // Copies the new aspect ratio into cameraParams first, so the factory
                        // chooses sizes for the new ratio.
                        prepareCapture();
                        MTCamera.PictureSize newPictureSize = cameraConfig.choosePictureSize(cameraParams);
                        MTCamera.PreviewSize newPreviewSize = cameraConfig.choosePreviewSize(cameraParams, newPictureSize);
                        if (newPreviewSize == null) {
                            // Falls back to 640x480 when the factory offers no preview size.
                            newPreviewSize = new MTCamera.PreviewSize(640, 480);
                        }
                        boolean previewSizeChange = false;
                        if (!newPreviewSize.equals(cameraParams.previewSize)) {
                            previewSizeChange = true;
                            ZCoolAccountLogger.debug("Preview size changed from " + cameraParams.previewSize + " to " + newPreviewSize);
                        }
                        MTCamera.PictureSize newTakePictureSize = cameraConfig.choosePictureSize(cameraParams);
                        boolean pictureSizeChange = false;
                        if (newTakePictureSize != null && !newTakePictureSize.equals(cameraParams.pictureSize)) {
                            pictureSizeChange = true;
                        }
                        // The cover goes up only if the surface needs updating or a size actually
                        // changed, which avoids a flash when nothing visible changes.
                        refreshCoverIfChanged(oldAspectRatio, previewSizeChange, pictureSizeChange);

                        // If the preview is not running, or no size changed, the switch finishes
                        // here and the cover is hidden after 100 ms; otherwise preview is stopped
                        // so that onCameraResumed, which sees the flag still set, can apply the
                        // new sizes.
                        if (!isReady() || (!previewSizeChange && !pictureSizeChange)) {
                            if (cameraLayout.needsSurfaceUpdate()) {
                                updateSurfaceRect();
                            }
                            onAspectRatioSwitched(newAspectRatio, 100);
                        } else {
                            stateCamera.stopPreview();
                        }
                    } else {
                        ZCoolAccountLogger.warnmessage("Failed to switch aspect ratio for camera is not opened.");
                    }
                } else {
                    ZCoolAccountLogger.debug("Aspect ratio no changed.");
                    // No ratio change means no switch is under way, so the changing flag is
                    // cleared.
                    aspectRatioChanging.set(false);
                }

            } else {
                aspectRatioChanging.set(false);
            }
        }

        // Runs again whether or not the camera was ready, so cameraParams takes the current aspect
        // ratio once the camera is past IDLE/OPENING.
        prepareCapture();

        if (host.getActivity2() != null) {
            CameraParams CameraParams = params;
            // get the activity rotation
            int activityRotation = host.getActivity2().getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (activityRotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            int result;
            // Standard display-orientation formula: front uses (360 - (orientation + degrees) %
            // 360) % 360 to undo mirroring, so 270 and 90 give 0; back uses (orientation - degrees
            // + 360) % 360, so 90 and 0 give 90.
            if (params.facing == MTCamera.Facing.FRONT) {
                result = (CameraParams.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (CameraParams.orientation - degrees + 360) % 360;
            }
            stateCamera.setDisplayRotation(result);
        }
        // Attaches a surface that arrived before the camera was in use.
        if (stateCamera.isInUse() && surfaceHolder != null) {
            stateCamera.setPreviewDisplay(surfaceHolder);
        }

        // Each helper returns a size only when it differs from the current one, otherwise null.
        MTCamera.PictureSize pictureSize = pictureSizeForCapture();
        MTCamera.PreviewSize previewSize = previewSizeForCapture(pictureSize);
        // default flash light status
        MTCamera.FlashMode flashMode = cameraConfig.chooseFlashMode(cameraParams);
        // A flash mode the camera does not list as supported is replaced by null.
        flashMode = cameraParams != null && ViewUtils.isSupported(flashMode, cameraParams.supportedFlashModes) ? flashMode : null;

        // default focus
        MTCamera.FocusMode focusMode = MTCamera.FocusMode.CONTINUOUS_PICTURE;
        // Continuous-picture focus is preferred; if unsupported, the first supported entry of
        // focusModes is used, or null when none match.
        if (focusMode == null || cameraParams == null || !ViewUtils.isSupported(focusMode, cameraParams.supportedFocusModes)) {
            focusMode = null;
            for (MTCamera.FocusMode mode : focusModes) {
                if (cameraParams != null && ViewUtils.isSupported(mode, cameraParams.supportedFocusModes)) {
                    focusMode = mode;
                    break;
                }
            }
        }
        // Sizes, flash, focus and extra settings are collected on one builder and applied together
        // by apply().
        LegacyCamera.ParameterBuilder builder = (LegacyCamera.ParameterBuilder) stateCamera.getCameraSettings();
        builder.setPictureSize(pictureSize);
        builder.setPreviewSize(previewSize);
        builder.setFlashMode(flashMode, true);
        builder.setFocusMode(focusMode);
        builder.setPreviewFps(-1);
        builder.setMeiosOisEnabled(true);
        builder.setMeiosBeautyLevel(-1);
        builder.apply();
        // The layout is told the camera is open, and the surface rect is recomputed from the
        // preview size just applied.
        cameraLayout.setCameraOpened(true);
        updateSurfaceRect();
        Context context = host.getContext2();
        if (context != null) {
            MTCamera.Facing facing = cameraParams.facing;
            List<MTCamera.PictureSize> pictureSizes = cameraParams.supportedPictureSizes;
            SharedPreferences preferences = ViewUtils.getPreferences(context);
            if (preferences != null) {
                // Supported sizes are saved per facing as a sorted set of "WxH" strings, e.g.
                // "1920x1080"; the TreeSet drops duplicates and orders by text, so "640x480" comes
                // after "1920x1080".
                String key = facing == MTCamera.Facing.FRONT
                        ? "supported_picture_sizes_of_front"
                        : "supported_picture_sizes_of_back";
                TreeSet<String> value = new TreeSet<>();
                for (MTCamera.Size item : pictureSizes) {
                    value.add(item.width + "x" + item.height);
                }
                preferences.edit().putStringSet(key, value).apply();
            }
            facing = cameraParams.facing;
            List<MTCamera.PreviewSize> previewSizes = cameraParams.supportedPreviewSizes;
            preferences = ViewUtils.getPreferences(context);
            if (preferences != null) {
                String key = facing == MTCamera.Facing.FRONT
                        ? "supported_preview_sizes_of_front"
                        : "supported_preview_sizes_of_back";
                TreeSet<String> value = new TreeSet<>();
                for (MTCamera.Size item : previewSizes) {
                    value.add(item.width + "x" + item.height);
                }
                preferences.edit().putStringSet(key, value).apply();
            }
        }
        // Resets the flags so the next first frame and the next capture are tracked from scratch.
        firstFrameAvailable.set(false);
        takingPicture.set(false);
    }

    /**
     * 调整自适应参数
     */
    public void prepareCapture() {
        boolean init;
        synchronized (stateCamera) {
            // Copies the preview aspect ratio into cameraParams only once the camera is past IDLE
            // and OPENING; in those states cameraParams is left alone.
            init = stateCamera.isNotInState(StateCamera.State.IDLE, StateCamera.State.OPENING);
        }
        if (init) {
            cameraParams.aspectRatio = previewParams.aspectRatio;
        }
    }

    /**
     * Only logs a warning when picture and preview ratios differ by more than 0.05, e.g. 4000x3000
     * (1.333) against 1920x1080 (1.778) differ by 0.444 and warn; the session must be a
     * CameraParams.
     */
    public final void checkPictureRatio(MTCamera.CameraSession session) {
        if (session != null) {
            CameraParams params = (CameraParams) session;
            MTCamera.Size pictureSize = params.pictureSize;
            MTCamera.Size previewSize = params.previewSize;
            if (pictureSize != null && previewSize != null) {
                float pictureRatio = (float) pictureSize.width / pictureSize.height;
                float previewRatio = (float) previewSize.width / previewSize.height;
                if (Math.abs(pictureRatio - previewRatio) > 0.05f) {
                    ZCoolAccountLogger.warnmessage("Picture size ratio ["
                            + pictureSize + ", " + pictureRatio + "] must equal to preview size ratio ["
                            + previewSize + ", " + previewRatio + "]."
                    );
                }
            }
        }
    }

    @Override
    public void onCameraStarted(CameraHost host) {
        // Clears the frame marker so the delayed check in the handler measures only frames since
        // this start.
        jpegTaken.set(false);
        checkPictureRatio(cameraParams);
    }

    @Override
    public void onCameraPaused(CameraHost host) {
        // A pause ends a camera switch, or ends a capture and checks the size ratios; otherwise it
        // schedules the no-frame check 3.5 seconds later.
        if (switchingCamera.get()) {
            onSwitchFinished();
        } else if (takingPicture.get()) {
            takingPicture.set(false);
            checkPictureRatio(cameraParams);
        } else {
            // Message 0 is handled by CameraHandler, and onCameraResumed removes it if the camera
            // resumes first.
            cameraHandler.sendEmptyMessageDelayed(0, 3500L);
        }
        cameraLayout.setAnimEnabled(true);
    }

    @Override
    public void onError(MTCamera.CameraError error) {
    }

    @Override
    public void onCameraCreated(CameraHost host) {
        // Calls takePicture on the camera only when it reports prepared.
        if (stateCamera.isPrepared()) {
            stateCamera.takePicture();
        }
    }

    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onCaptureComplete() {

    }

    @Nullable
    public final MTCamera.PictureSize pictureSizeForCapture() {
        // Returns the factory's picture size only if it is non-null and differs from the current
        // one; otherwise returns null.
        MTCamera.PictureSize newTakePictureSize = cameraConfig.choosePictureSize(cameraParams);
        if (newTakePictureSize != null && !newTakePictureSize.equals(cameraParams.pictureSize)) {
            return newTakePictureSize;
        }
        return null;
    }

    @Nullable
    public final MTCamera.PreviewSize previewSizeForCapture(MTCamera.PictureSize pictureSize) {
        // Falls back to 640x480 when the factory gives nothing, and returns null when the result
        // equals the current preview size, e.g. no factory choice with 640x480 already set gives
        // null.
        MTCamera.PreviewSize newPreviewSize = cameraConfig.choosePreviewSize(cameraParams, pictureSize);
        if (newPreviewSize == null) {
            newPreviewSize = new MTCamera.PreviewSize(640, 480);
        }
        if (!newPreviewSize.equals(cameraParams.previewSize)) {
            return newPreviewSize;
        }
        return null;
    }

    @Override
    public void setAreas(List<MTCamera.MeteringArea> areas, List<MTCamera.MeteringArea> weightAreas) {
        // Areas are passed to the camera only while the preview is running; otherwise they are
        // dropped.
        if (stateCamera.isPreviewRunning()) {
            if (stateCamera.isPreviewRunning()) {
                stateCamera.camera.setPreviewSizes(areas, weightAreas);
            }
        }
    }

    public boolean isCameraReady() {
        boolean opened;
        synchronized (stateCamera) {
            // Ready means the device camera is open and onCameraSwitched has run since the last
            // stop.
            opened = stateCamera.camera.isOpened();
        }
        return opened && cameraOpened;
    }

    public void onFirstFrameAvailable() {
        // Runs on the main looper, posted by onFrame; during an aspect-ratio switch it finishes
        // the switch with a 50 ms cover delay, otherwise it hides the cover right away.
        ZCoolAccountLogger.debug("On first frame available.");
        firstFrameAvailable.set(true);
        if (switchingAspectRatio.get()) {
            onAspectRatioSwitched(cameraParams.aspectRatio, 50);
        } else {
            cameraHandler.postDelayed(this::hidePreviewCover, 0L);
        }
    }

    @Override
    public void onMeteringChanged(@NonNull MTCamera.PreviewSize previewSize) {
        // Pushes the new preview size to the layout so its display area is recomputed.
        cameraLayout.setPreviewSize(previewSize);
        cameraLayout.applyPreviewSize();
    }

    public void onAspectRatioSwitched(@NonNull MTCamera.AspectRatio aspectRatio, int delay) {
        // Both flags are cleared before checking, so a first frame that arrives later takes the
        // plain hide path in onFirstFrameAvailable.
        switchingAspectRatio.set(false);
        aspectRatioChanging.set(false);
        // Hides the cover after the delay only if preview is running and a frame has already been
        // seen.
        if (isReady() && firstFrameAvailable.get()) {
            cameraHandler.postDelayed(this::hidePreviewCover, delay);
        }
        ZCoolAccountLogger.debug("----------------------- Switch Aspect Ratio Finish ------------------------");
    }

    /**
     * Called when the quantized device rotation changes.
     */
    public void onDeviceRotated(int rotation) {
    }

    @Override
    public boolean isOpened() {
        // Returns true when any operation flag is set or the camera is in a transitional state
        // (opening, starting or stopping preview, capturing, closing); returns false only when
        // none of these hold.
        if (!takingPicture.get()
                && !aspectRatioChanging.get()
                && !switchingCamera.get()
                && !switchingAspectRatio.get()
                && !takingPicture.get()) {
            boolean busy;
            synchronized (stateCamera) {
                busy = stateCamera.isInState(StateCamera.State.OPENING,
                        StateCamera.State.STARTING_PREVIEW,
                        StateCamera.State.STOPPING_PREVIEW,
                        StateCamera.State.CAPTURING,
                        StateCamera.State.CLOSING);
            }
            if (!busy) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called with every raw orientation reading.
     */
    public void onOrientationSensed(int orientation) {
    }

    @Override
    public void onCameraClosed() {
        // Calls takePicture after a close only while switchPending is set.
        if (switchPending) {
            stateCamera.takePicture();
        }
    }

    @Override
    public void onPreviewStarted() {

    }

    /**
     * Hook run from restoreState before the layout lookup; it does nothing here, and overrides
     * must call super.
     */
    @CallSuper
    @MainThread
    public void onCreateCamera(CameraContainer activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onPictureTaken() {

    }

    @Override
    public void onFrame(byte[] frame) {
        // Every frame sets the marker that the no-frame check reads; the first frame after a
        // resume also posts onFirstFrameAvailable once.
        jpegTaken.set(true);
        if (previewReady.get() && awaitingFirstFrame.get()) {
            awaitingFirstFrame.set(false);
            cameraHandler.post(this::onFirstFrameAvailable);
        }
    }

    @Override
    public void onCameraResumed(CameraHost host) {
        // Re-arms first-frame tracking for this resume and removes the pending no-frame check.
        awaitingFirstFrame.set(true);
        firstFrameAvailable.set(false);
        resumed.set(true);
        cameraHandler.removeMessages(0);
        // During a camera switch the camera is closed, and the switch continues from the stop
        // callback.
        if (switchingCamera.get()) {
            stateCamera.closeCamera();
        } else if (switchingAspectRatio.get()) {
            // During an aspect-ratio switch the new sizes are applied and the surface rect is
            // updated before takePicture runs.
            MTCamera.PictureSize pictureSize = pictureSizeForCapture();
            MTCamera.PreviewSize previewSize = previewSizeForCapture(pictureSize);
            LegacyCamera.ParameterBuilder builder = (LegacyCamera.ParameterBuilder) stateCamera.getCameraSettings();
            builder.setPictureSize(pictureSize);
            builder.setPreviewSize(previewSize);
            builder.apply();
            updateSurfaceRect();
            stateCamera.takePicture();
        } else {
            takingPicture.get();
        }
    }

    @Override
    public boolean isReady() {
        // Ready means the camera reports previewing.
        return stateCamera.isPreviewing();
    }

    public void onSwitchFinished() {
        switchingCamera.set(false);
        ZCoolAccountLogger.debug("Switch camera success.");
        ZCoolAccountLogger.debug("----------------------- Switch Camera Finish ------------------------");
    }

    public void refreshCoverIfChanged(@NonNull MTCamera.AspectRatio aspectRatio, boolean previewSizeChange, boolean pictureSizeChange) {
        // The cover is refreshed only if the layout needs a surface update or a size changed; the
        // aspect ratio argument is not used in this decision.
        if (cameraLayout.needsSurfaceUpdate() || previewSizeChange || pictureSizeChange) {
            refreshCover();
        }
    }

    public final void refreshCover() {
        // Only ever shows the cover, never hides it; it needs resumed, and during a camera switch
        // it also needs coverOnSwitch.
        boolean showCover;
        if (switchingCamera.get()) {
            showCover = resumed.get() && coverOnSwitch;
        } else {
            showCover = resumed.get();
        }
        if (showCover) {
            showPreviewCover();
        }
    }

    @Override
    public void onCameraIdle(CameraHost host) {
    }

    @Override
    public void onCameraStopped(CameraHost host) {
        if (switchingCamera.get() && !TextUtils.isEmpty(null)) {
            ZCoolAccountLogger.debug("Open the other one camera.");
            stateCamera.startRecording(null, 5000L);
        } else {
            cameraLayout.setAnimEnabled(false);
        }
        // A stop clears the open marker and marks the controller resumed, so refreshCover shows
        // the cover over the stopped preview.
        cameraOpened = false;
        resumed.set(true);
        refreshCover();
    }

    @Override
    public void pause() {
        ZCoolAccountLogger.debug("onPause() called");
        orientationListener.disable();
        resumed.set(false);
        stateCamera.stopPreview();
    }

    @Override
    public void close() {
        // Re-enables orientation updates and calls takePicture if the camera reports prepared.
        ZCoolAccountLogger.debug("onResume() called");
        orientationListener.enable();
        if (stateCamera.isPrepared()) {
            stateCamera.takePicture();
        }
    }

    @Override
    public void restoreState(@Nullable Bundle savedState) {
        ZCoolAccountLogger.debug("onCreate() called with: savedInstanceState = [" + savedState + "]");
        if (host.getActivity2() != null && highlightScreen) {
            ZCoolAccountLogger.debug("Highlight screen.");
            Window window = host.getActivity2().getWindow();
            // Brightness is raised to 0.7 of the maximum (window brightness runs from 0 to 1) only
            // when the system uses automatic brightness.
            int mode = Settings.System.getInt(host.getActivity2().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.screenBrightness = 0.7f;
                window.setAttributes(params);
            }
        }

        onCreateCamera(host, savedState);

        // The layout is looked up only when the target is an Activity; a missing view leaves
        // cameraLayout unchanged.
        if (host.target instanceof Activity) {

            MTCameraLayout view = (MTCameraLayout) host.findViewById2(layoutId);
            if (view != null) {
                view.setCameraLayoutCallback(this);
                cameraLayout = view;
            }
            setupLayout(host, view, savedState);
        }
    }

    public void setupLayout(@NonNull CameraContainer handle, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
        // Turns off the FPS display and extra gestures, then applies an adjusted copy of the
        // preview params; the previewParams field is not updated here.
        layout.setFpsEnabled(false);
        layout.setExtraGestureDetector(null);
        layout.setPreviewParams(cameraConfig.adjustPreviewParams(new MTCamera.PreviewParams(previewParams)));
        layout.applyPreviewParams();
    }

    @Override
    public void onCreate2(@NonNull Bundle savedInstanceState) {
        ZCoolAccountLogger.debug("onSaveInstanceState() called with: outState = [" + savedInstanceState + "]");
    }

    @Override
    public void release2() {
        ZCoolAccountLogger.debug("onDestroy() called");
        // Release is queued as an action while holding the camera lock, so it runs after actions
        // already queued.
        synchronized (stateCamera) {
            stateCamera.enqueue(new ReleaseCameraAction(stateCamera));
        }
    }

    /**
     * Turns raw sensor degrees into one of 0, 90, 180 or 270, keeping the previous value inside
     * the dead bands between ranges.
     */
    public class OrientationListener extends OrientationEventListener {
        public int rotation;

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            int cachedRotation = this.rotation;
            int targetRotation;
            // Bands are [320,360) and [0,40] for 0, [50,130] for 90, [140,220] for 180 and
            // [230,310] for 270; a reading such as 45 or 135 keeps the last value, which stops
            // flipping near borders.
            if ((rotation < 0 || rotation > 40) && !(rotation < 360 && rotation >= 320)) {
                if (rotation < 50 || rotation > 130) {
                    if (rotation < 140 || rotation > 220) {
                        if (rotation < 230 || rotation > 310) {
                            targetRotation = cachedRotation;
                        } else {
                            targetRotation = 270;
                        }
                    } else {
                        targetRotation = 180;
                    }
                } else {
                    targetRotation = 90;
                }
            } else {
                targetRotation = 0;
            }
            // onDeviceRotated fires only on a change of the quantized value, while
            // onOrientationSensed gets every known raw reading.
            if (cachedRotation != targetRotation) {
                this.rotation = targetRotation;
                CameraPreviewController.this.onDeviceRotated(targetRotation);
            }
            CameraPreviewController.this.onOrientationSensed(rotation);
        }
    }

    @Override
    public void onCameraFailed(CameraHost cameraHost, @NonNull MTCamera.CameraError error) {
        error.ordinal();
    }

    @Override
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Finds the last CAMERA entry; the camera opens only if it was granted and the state is
        // still IDLE, so an open already in progress is not repeated.
        int permissionIndex = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                permissionIndex = i;
            }
        }
        if (permissionIndex != -1 && grantResults.length > 0 && grantResults[permissionIndex] == PackageManager.PERMISSION_GRANTED) {
            ZCoolAccountLogger.debug("Camera permission has been granted at runtime.");
            ZCoolAccountLogger.debug("Open camera on permission granted.");
            if (stateCamera.state.get() == StateCamera.State.IDLE) {
                openCamera();
            }
        }
    }

    /**
     * Opens the preferred camera facing, falling back to whichever camera is available.
     */
    public final void openCamera() {
        boolean backCameraFound;
        synchronized (stateCamera) {
            // Both camera ids are read while holding the lock; a non-null id marks that camera as
            // found.
            backCameraFound = stateCamera.camera.getOpenedCameraId() != null;
        }
        boolean frontCameraFound;
        synchronized (stateCamera) {
            frontCameraFound = stateCamera.camera.getPreviewCameraId() != null;
        }
        // The factory picks a facing; if it returns null, front is tried before back.
        MTCamera.Facing facing = cameraConfig.chooseFacing(frontCameraFound, backCameraFound);
        if (facing == null) {
            if (frontCameraFound) {
                facing = MTCamera.Facing.FRONT;
            } else if (backCameraFound) {
                facing = MTCamera.Facing.BACK;
            }
        }

        String currentCameraId;

        // If the chosen facing is not available, the code falls back to front, then back, and
        // finally to no camera.
        if (facing == MTCamera.Facing.FRONT && frontCameraFound) {
            currentCameraId = stateCamera.getPreviewCameraId();
        } else if (facing == MTCamera.Facing.BACK && backCameraFound) {
            currentCameraId = stateCamera.getOpenedCameraId();
        } else {
            if (frontCameraFound) {
                currentCameraId = stateCamera.getPreviewCameraId();
            } else if (backCameraFound) {
                currentCameraId = stateCamera.getOpenedCameraId();
            } else {
                currentCameraId = null;
            }
        }
        // A null or empty id means no camera is available, so nothing is started.
        if (!TextUtils.isEmpty(currentCameraId)) {
            stateCamera.startRecording(currentCameraId, 5000L);
        }
    }


    /**
     * 显示预览遮罩
     */
    public void showPreviewCover() {
        ZCoolAccountLogger.debug("onShowPreviewCover() called");
        MTCameraLayout view = cameraLayout;
        if (view != null) {
            MTCameraLayout.PreviewCoverView container = view.coverView;
            if (container != null) {
                ZCoolAccountLogger.debug("Show preview cover.");
                // Clears any pending hide-at-animation-end request so a hide deferred earlier does
                // not undo this show.
                container.hideOnAnimEnd = false;
                // The cover is painted only when the layout has it enabled; otherwise only the
                // flag reset above takes effect.
                if (view.previewCoverEnabled) {
                    container.setBackgroundColor(container.coverColor);
                    if (container.coverDrawable != null) {
                        Drawable drawable = container.coverDrawable;
                        drawable.setVisible(true, false);
                    }
                    container.invalidate();
                }
            }
        }
    }

    /**
     * 隐藏预览遮罩
     */
    public void hidePreviewCover() {
        ZCoolAccountLogger.debug("onHidePreviewCover() called");
        MTCameraLayout view = cameraLayout;
        if (view != null) {
            MTCameraLayout.PreviewCoverView container = view.coverView;
            if (container != null) {
                // While the cover animation runs, the hide is deferred by setting hideOnAnimEnd
                // instead of clearing the cover now.
                if (container.animator.isRunning()) {
                    ZCoolAccountLogger.debug("Hide preview cover on anim end.");
                    container.hideOnAnimEnd = true;
                    return;
                }
                ZCoolAccountLogger.debug("Hide preview cover.");
                container.setBackgroundColor(Color.TRANSPARENT);
                if (container.coverDrawable != null) {
                    Drawable drawable = container.coverDrawable;
                    drawable.setVisible(false, false);
                }
                container.invalidate();
            }
        }
    }

    /**
     * 刷新View显示区域
     */
    public final void updateSurfaceRect() {
        ZCoolAccountLogger.debug("Update surface rect.");
        // Needs both cameraLayout and cameraParams set, so it is only safe after restoreState and
        // onCameraSwitched.
        cameraLayout.setPreviewSize(cameraParams.previewSize);
        cameraLayout.applyPreviewSize();
    }

    /**
     * Runs on the main looper and holds the controller only through a weak reference, so pending
     * delayed messages do not keep it alive.
     */
    public static class CameraHandler extends Handler {
        public final WeakReference<CameraPreviewController> owner;

        public CameraHandler(CameraPreviewController owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraPreviewController owner = this.owner.get();
            // If the controller has been collected, the message is ignored.
            if (owner == null) return;
            int what = msg.what;
            // Message 0 is the no-frame check: if the camera reports previewing but no frame has
            // arrived since it started, it is reported as a permission failure.
            if (what == 0) {
                StateCamera stateCamera = owner.stateCamera;
                Context context = owner.host.getContext2();
                boolean frameReceived = owner.jpegTaken.get();
                if (context != null && stateCamera != null
                        && stateCamera.isPreviewing()
                        && !frameReceived) {
                    ZCoolAccountLogger.warnmessage("Failed to open camera, maybe the camera permission is denied.");
                    owner.onCameraFailed(stateCamera, MTCamera.CameraError.CAMERA_PERMISSION_DENIED);
                }
            }
        }
    }
}

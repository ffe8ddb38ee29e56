/*
 * Wraps the android.hardware.Camera API behind BaseCamera. The constructor lists the devices.
 * Opening, preview start and stop, capture and release run as runnables on cameraHandler, and each
 * outcome is reported by posting a task object to mainHandler. Preview can only start once two
 * flags are set. setPreviewDisplay sets surfaceReady and ParameterBuilder.apply sets
 * previewSizeReady, and both then call startPreviewIfReady. The static openLock is claimed before
 * each open, and the shown code opens it again after release or a failed open. A focus request
 * switches to AUTO, races the device callback against a 3-second fallback, then restores the
 * earlier focus mode.
 */
package app.camera.dispatch;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.utils.ZCoolAccountLogger;

import app.base.util.ViewUtils;
import app.outline.StringFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The public flags below are written both from callers and from runnables on cameraHandler.
 * onCameraClosed resets most of them, so each new open starts from a clean readiness state.
 */
public class LegacyCamera extends BaseCamera {
    // Opened again once the previously opened camera has been released.
    public static final ConditionVariable openLock = new ConditionVariable(true);
    /**
     * Null until a device is open, and set back to null on close or on open failure. Most methods
     * check it and only log a warning when it is null.
     */
    public Camera camera;
    public Context context;
    /**
     * The holder last attached by setPreviewDisplay. It is compared by identity, so passing the
     * same holder twice does nothing the second time.
     */
    public SurfaceHolder surfaceHolder;
    public SurfaceTexture surfaceTexture;
    /**
     * This flag and previewSizeReady are the two conditions startPreviewIfReady waits for. Both
     * are cleared on close.
     */
    public boolean surfaceReady = false;
    public boolean previewSizeReady = false;
    /**
     * Keeps StartPreviewTask from being posted twice. It is cleared only by a null surface or by
     * closing the camera.
     */
    public boolean startPending = false;
    /**
     * Set to true only after startPreview succeeds, and cleared by stopPreview or close. Focus,
     * capture and stopPreview all refuse to run while it is false.
     */
    public boolean previewing = false;
    public boolean shutterEnabled = false;
    /**
     * Wall-clock milliseconds taken just before the capture call. PictureListener subtracts it to
     * log how long the capture took.
     */
    public long takePictureStartTime = 0;
    /**
     * True from a successful focus trigger until its result, a cancel or a failure. While it is
     * set, a new focus request, a capture or a close cancels the device focus first.
     */
    public boolean autoFocusing = false;
    /**
     * The pending 3-second fallback runnable on mainHandler, or null. It is kept so that the
     * device callback or a newer request can remove it before it runs.
     */
    public Runnable autoFocusTimeout;

    /**
     * Builds one CameraParams per device index. When several devices share a facing, the last
     * index scanned wins. For example, with device 0 facing back and device 1 facing front,
     * openedCamera ends up as index 0 and previewCamera as index 1. An exception stops the scan,
     * keeps the entries already added and reports FAILED_TO_GET_CAMERA_INFO.
     */
    public LegacyCamera(Context context) {
        this.context = context;
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                CameraParams cameraParams = new CameraParams(i, cameraInfo);
                this.cameras.add(cameraParams);
                if (cameraParams.facing == MTCamera.Facing.FRONT) {
                    this.previewCamera = cameraParams;
                } else if (cameraParams.facing == MTCamera.Facing.BACK) {
                    this.openedCamera = cameraParams;
                }
            }
        } catch (Exception e) {
            ZCoolAccountLogger.warn(e.toString());
            postError(MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO);
        }
    }

    /**
     * Called after the surface or the preview size becomes ready, so whichever arrives second
     * triggers the start. startPending makes the later of two calls post nothing, so
     * StartPreviewTask is posted at most once per readiness cycle.
     */
    public final void startPreviewIfReady() {
        if (this.previewSizeReady && this.surfaceReady && !this.startPending) {
            ZCoolAccountLogger.debug("Camera is prepared to start preview.");
            this.mainHandler.post(new StartPreviewTask(this));
            this.startPending = true;
        }
    }

    /**
     * Reports only whether a device is held. It does not depend on preview or capture state.
     */
    @Override
    public boolean isRecording() {
        return this.camera != null;
    }

    /**
     * Collects requested changes, where null or -1 means leave the setting unchanged. The flash,
     * focus, preview size and picture size setters record a value only when a camera is open and
     * the value differs from currentCamera. apply then sends everything in a single setParameters
     * call and, only on success, copies the values into currentCamera and posts notifications.
     */
    public class ParameterBuilder implements CameraHost.CameraSettings {
        public MTCamera.FlashMode flashMode = null;
        /**
         * Decides whether apply posts FlashModeNotifier. closeCamera turns the flash off with this
         * set to false, so that change is not announced.
         */
        public boolean notifyFlashChange;
        public MTCamera.FocusMode focusMode = null;
        public MTCamera.PreviewSize previewSize = null;
        public MTCamera.PictureSize pictureSize = null;
        /**
         * Frames per second. apply accepts only a fixed device range equal to this value times
         * 1000.
         */
        public int previewFps = -1;
        /**
         * A Boolean so that null can mean the key is never written.
         */
        public Boolean oisEnabled = null;
        public int faceBeauty = -1;

        public ParameterBuilder() {
        }

        /**
         * Returns false without writing anything when no camera is open or the parameters cannot
         * be read. That case goes down the failure branch, so it logs the requested values and
         * posts INIT_CAMERA_PARAMETERS_ERROR, even for a builder with nothing set.
         */
        public boolean apply() {
            // getCameraParameters also refreshes currentCamera from the device before the changes
            // are layered on top.
            Camera.Parameters cameraParameters = LegacyCamera.this.getCameraParameters();
            boolean applied = false;
            if (cameraParameters != null) {
                MTCamera.FlashMode flashMode = this.flashMode;
                if (flashMode != null) {
                    cameraParameters.setFlashMode(FlashModeMapper.namesByFlashMode.get(flashMode));
                }
                MTCamera.FocusMode focusMode = this.focusMode;
                if (focusMode != null) {
                    cameraParameters.setFocusMode(FocusModeMapper.nameOf(focusMode));
                }
                MTCamera.PictureSize pictureSize = this.pictureSize;
                if (pictureSize != null) {
                    cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);
                    // The picture format is forced to JPEG whenever a size is set. This matches
                    // the capture call, which registers only the JPEG callback.
                    cameraParameters.setPictureFormat(ImageFormat.JPEG);
                }
                MTCamera.PreviewSize previewSize = this.previewSize;
                if (previewSize != null) {
                    cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
                }
                // The API gives rates in thousandths of a frame per second. For example, fps 30
                // matches {30000, 30000} but not {15000, 30000}. With no fixed match the range is
                // left alone, yet a successful apply still logs "Set preview fps".
                int fps = this.previewFps;
                if (fps != -1) {
                    List<int[]> supportedPreviewFpsRange = cameraParameters.getSupportedPreviewFpsRange();
                    if (supportedPreviewFpsRange != null && !supportedPreviewFpsRange.isEmpty()) {
                        Iterator<int[]> it = supportedPreviewFpsRange.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                int[] range = it.next();
                                if (range[0] == range[1] && range[0] == fps * 1000) {
                                    cameraParameters.setPreviewFpsRange(range[0], range[1]);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                Boolean ois = this.oisEnabled;
                if (ois != null) {
                    // Writes a device-specific key, 1 for on and 0 for off. Drivers that do not
                    // know the key may ignore it or reject the whole setParameters call.
                    cameraParameters.set("meitu-ois-onoff", ois.booleanValue() ? 1 : 0);
                }
                int beauty = this.faceBeauty;
                if (beauty != -1) {
                    // The level is passed through unchanged, with no range check.
                    cameraParameters.set("face-beauty", beauty);
                }
                // Every requested change goes in one call, so they succeed or fail together.
                applied = LegacyCamera.this.applyParameters(cameraParameters);
            }
            LegacyCamera legacyCamera = LegacyCamera.this;
            CameraParams cameraParams = legacyCamera.currentCamera;
            // State is copied and notifications are posted only after the device accepted the
            // values. They are also skipped when currentCamera has been cleared in the meantime.
            if (applied) {
                if (cameraParams != null) {
                    MTCamera.FlashMode flashMode = this.flashMode;
                    if (flashMode != null) {
                        cameraParams.flashMode = flashMode;
                        if (this.notifyFlashChange) {
                            legacyCamera.mainHandler.post(new FlashModeNotifier(legacyCamera, flashMode));
                        }
                        ZCoolAccountLogger.debug(StringFormatter.startBuilder("Set flash mode: ").append(this.flashMode).toString());
                    }
                    MTCamera.FocusMode focusMode = this.focusMode;
                    if (focusMode != null) {
                        cameraParams.focusMode = focusMode;
                        // Unlike flash mode, a focus mode change always posts its notifier.
                        legacyCamera.mainHandler.post(new FocusModeNotifier(legacyCamera, focusMode));
                        ZCoolAccountLogger.debug("Set focus mode: " + this.focusMode);
                    }
                    MTCamera.PreviewSize previewSize = this.previewSize;
                    if (previewSize != null) {
                        cameraParams.previewSize = previewSize;
                        // A preview size the device has accepted is one of the two conditions for
                        // starting preview. The start may be posted from here.
                        legacyCamera.previewSizeReady = true;
                        legacyCamera.startPreviewIfReady();
                        legacyCamera.mainHandler.post(new MeteringNotifier(legacyCamera, this.previewSize));
                        ZCoolAccountLogger.debug("Set preview size: " + this.previewSize);
                    }
                    MTCamera.PictureSize pictureSize = this.pictureSize;
                    if (pictureSize != null) {
                        cameraParams.pictureSize = pictureSize;
                        legacyCamera.mainHandler.post(new ZoomNotifier(legacyCamera, pictureSize));
                        ZCoolAccountLogger.debug("Set picture size: " + this.pictureSize);
                    }
                    if (this.previewFps != -1) {
                        ZCoolAccountLogger.debug(StringFormatter.startBuilder("Set preview fps: ").append(this.previewFps).toString());
                    }
                }
            } else {
                if (this.flashMode != null) {
                    ZCoolAccountLogger.warn(StringFormatter.startBuilder("Failed to set flash mode: ").append(this.flashMode).toString());
                }
                if (this.focusMode != null) {
                    ZCoolAccountLogger.warn(StringFormatter.startBuilder("Failed to set focus mode: ").append(this.focusMode).toString());
                }
                if (this.previewSize != null) {
                    ZCoolAccountLogger.warn(StringFormatter.startBuilder("Failed to set preview size: ").append(this.previewSize).toString());
                }
                if (this.pictureSize != null) {
                    ZCoolAccountLogger.warn(StringFormatter.startBuilder("Failed to set picture size: ").append(this.pictureSize).toString());
                }
                if (this.previewFps != -1) {
                    ZCoolAccountLogger.warn(StringFormatter.startBuilder("Failed to set preview fps: ").append(this.previewFps).toString());
                }
                // A single error is posted for any failed apply, whichever setting caused it.
                LegacyCamera.this.postError(MTCamera.CameraError.INIT_CAMERA_PARAMETERS_ERROR);
            }
            return applied;
        }

        /**
         * Returns this in every case, so calls can be chained even after a rejected value. It
         * expects currentCamera to be non-null whenever camera is.
         */
        public final CameraHost.CameraSettings setFlashMode(MTCamera.FlashMode flashMode, boolean notify) {
            if (LegacyCamera.this.camera == null) {
                ZCoolAccountLogger.warn("You must open camera before set flash mode.");
                return this;
            }
            LegacyCamera legacyCamera = LegacyCamera.this;
            CameraParams cameraParams = legacyCamera.currentCamera;
            // Modes outside currentCamera.supportedFlashModes are dropped with a warning and never
            // reach the device.
            if (!ViewUtils.contains(flashMode, cameraParams.supportedFlashModes)) {
                ZCoolAccountLogger.warnmessage("Flash mode [" + flashMode + "] is not supported.");
                return this;
            }
            MTCamera.FlashMode currentFlashMode = cameraParams.flashMode;
            // Re-requesting the current mode records nothing, so apply neither re-sends nor
            // re-announces it.
            if (currentFlashMode == null || !currentFlashMode.equals(flashMode)) {
                this.flashMode = flashMode;
                this.notifyFlashChange = notify;
            }
            return this;
        }

        /**
         * A null size is rejected before the camera check. After a close,
         * currentCamera.previewSize is null, so the first size set on a new session is always
         * recorded.
         */
        public CameraHost.CameraSettings setPreviewSize(MTCamera.PreviewSize size) {
            if (size == null) {
                ZCoolAccountLogger.warn("Preview size must not be null on set preview size.");
                return this;
            } else if (LegacyCamera.this.camera == null) {
                ZCoolAccountLogger.warn("You must open camera before set preview size.");
                return this;
            } else {
                MTCamera.Size previewSize = LegacyCamera.this.currentCamera.previewSize;
                // An unchanged size is not recorded, so apply does not set previewSizeReady again
                // for it. Readiness for the current session must already hold.
                if (previewSize == null || !previewSize.equals(size)) {
                    this.previewSize = size;
                }
                return this;
            }
        }

        /**
         * Checks for an open camera before rejecting null, which is the reverse order from
         * setPreviewSize.
         */
        public CameraHost.CameraSettings setPictureSize(MTCamera.PictureSize size) {
            if (LegacyCamera.this.camera == null) {
                ZCoolAccountLogger.warn("You must open camera before set picture size.");
                return this;
            } else if (size == null) {
                ZCoolAccountLogger.warn("Picture size must not be null.");
                return this;
            } else {
                MTCamera.Size pictureSize = LegacyCamera.this.currentCamera.pictureSize;
                if (pictureSize == null || !pictureSize.equals(size)) {
                    this.pictureSize = size;
                }
                return this;
            }
        }

        /** Same rules as setFlashMode: needs an open camera and a supported, changed mode. */
        public CameraHost.CameraSettings setFocusMode(MTCamera.FocusMode focusMode) {
            if (LegacyCamera.this.camera == null) {
                ZCoolAccountLogger.warn("You must open camera before set focus mode.");
                return this;
            }
            CameraParams cameraParams = LegacyCamera.this.currentCamera;
            if (!ViewUtils.contains(focusMode, cameraParams.supportedFocusModes)) {
                ZCoolAccountLogger.warnmessage("Focus mode [" + focusMode + "] is not supported.");
                return this;
            }
            // Recorded only when it differs from the current focus mode, so apply posts
            // FocusModeNotifier only for real changes.
            if (cameraParams.focusMode == null || !cameraParams.focusMode.equals(focusMode)) {
                this.focusMode = focusMode;
            }
            return this;
        }

        /** -1 leaves the preview frame rate unchanged. */
        public CameraHost.CameraSettings setPreviewFps(int fps) {
            // Any value other than -1 is tried against the supported ranges in apply.
            this.previewFps = fps;
            return this;
        }

        public CameraHost.CameraSettings setMeiosOisEnabled(boolean enabled) {
            // Autoboxed, so even false is non-null and apply writes the key as 0.
            this.oisEnabled = enabled;
            return this;
        }

        /** -1 leaves the face beauty level unchanged. */
        public CameraHost.CameraSettings setMeiosBeautyLevel(int level) {
            // Written as is when apply runs.
            this.faceBeauty = level;
            return this;
        }
    }

    /**
     * Gives each preview frame to every frameCallbacks entry in list order, on the thread the
     * camera delivers frames on.
     */
    public class PreviewFrameListener implements Camera.PreviewCallback {
        private PreviewFrameListener() {
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            LegacyCamera legacyCamera = LegacyCamera.this;
            for (int i = 0; i < legacyCamera.frameCallbacks.size(); i++) {
                legacyCamera.frameCallbacks.get(i).onFrame(data);
            }
            // Returns the same array to the camera's buffer queue. Without this the three buffers
            // from prepareCallbacks would run out and frames would stop arriving. Callbacks should
            // not keep the array, because it is refilled.
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * Registered only when a capture asks for the shutter. It moves the event to the main thread
     * as a ShutterTask.
     */
    public class ShutterListener implements Camera.ShutterCallback {
        private ShutterListener() {
        }

        @Override
        public void onShutter() {
            LegacyCamera legacyCamera = LegacyCamera.this;
            legacyCamera.mainHandler.post(new ShutterTask(legacyCamera));
        }
    }

    /**
     * Runs on cameraHandler just before startPreview, and depends on currentCamera.previewSize
     * being set. Each buffer holds width × height × bitsPerPixel / 8 bytes. For example, 1280×720
     * in a 12-bits-per-pixel format gives 921600 × 12 / 8 = 1,382,400 bytes.
     */
    public static void prepareCallbacks(LegacyCamera legacyCamera) {
        ZCoolAccountLogger.debug("Before camera start preview.");
        Camera.Parameters cameraParameters = legacyCamera.getCameraParameters();
        if (cameraParameters != null) {
            MTCamera.Size size = legacyCamera.currentCamera.previewSize;
            int width = size.width;
            int height = size.height;
            int previewFormat = cameraParameters.getPreviewFormat();
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(previewFormat, pixelFormat);
            int frameBytes = ((width * height) * pixelFormat.bitsPerPixel) / 8;
            // Three buffers let the camera fill one while listeners are still reading another.
            legacyCamera.camera.addCallbackBuffer(new byte[frameBytes]);
            legacyCamera.camera.addCallbackBuffer(new byte[frameBytes]);
            legacyCamera.camera.addCallbackBuffer(new byte[frameBytes]);
            legacyCamera.camera.setPreviewCallbackWithBuffer(legacyCamera.new PreviewFrameListener());
        } else {
            ZCoolAccountLogger.warn("Failed to set preview buffer and listener for camera parameters is null.");
        }
        // Posted even when the parameters could not be read and no frame listener was set.
        legacyCamera.mainHandler.post(new CameraStartNotifier(legacyCamera));
    }

    /**
     * Only clears the flag and notifies. Callers stop the device focus themselves first with
     * camera.cancelAutoFocus.
     */
    public final void cancelAutoFocus() {
        ZCoolAccountLogger.debug("Cancel auto focus.");
        this.autoFocusing = false;
        this.mainHandler.post(new CaptureStartNotifier(this));
    }

    /**
     * Runs on cameraHandler only after release succeeded. It clears the session settings in
     * currentCamera, so every setting on the next open counts as a change, and it resets all
     * readiness flags.
     */
    public static void onCameraClosed(LegacyCamera legacyCamera) {
        ZCoolAccountLogger.debug("On camera closed.");
        legacyCamera.camera = null;
        CameraParams cameraParams = legacyCamera.currentCamera;
        cameraParams.previewSize = null;
        cameraParams.pictureSize = null;
        cameraParams.aspectRatio = null;
        cameraParams.flashMode = null;
        cameraParams.focusMode = null;
        legacyCamera.currentCamera = null;
        legacyCamera.surfaceReady = false;
        legacyCamera.previewSizeReady = false;
        legacyCamera.startPending = false;
        legacyCamera.previewing = false;
        legacyCamera.autoFocusing = false;
        legacyCamera.surfaceHolder = null;
        legacyCamera.surfaceTexture = null;
        legacyCamera.mainHandler.post(new CameraStopNotifier(legacyCamera));
        // Opened last, so an open waiting in startRecording proceeds only after this state reset.
        openLock.open();
    }

    @Override
    public CameraHost.CameraSettings getCameraSettings() {
        return new ParameterBuilder();
    }

    /**
     * Returns a fresh parameters object for the caller to change and pass to applyParameters. Any
     * read failure gives null.
     */
    @Nullable
    public Camera.Parameters getCameraParameters() {
        Camera camera = this.camera;
        if (camera == null) {
            return null;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Keeps currentCamera in step with the device on every read.
            this.currentCamera.update(parameters);
            return parameters;
        } catch (Exception e) {
            ZCoolAccountLogger.warn(e.toString());
            return null;
        }
    }

    /**
     * Returns false when there is no camera or no parameters, or when the device rejects the
     * values. setParameters throws on unsupported values, and that throw is caught here.
     */
    public final boolean applyParameters(Camera.Parameters parameters) {
        Camera camera = this.camera;
        if (camera != null && parameters != null) {
            try {
                camera.setParameters(parameters);
                return true;
            } catch (Exception e) {
                ZCoolAccountLogger.warningWithThrowable(e.toString(), e);
                return false;
            }
        }
        return false;
    }

    /**
     * Called from the device callback, or from the fallback on mainHandler with success set to
     * true. It reports success when focus worked or when the device supports only metering, and
     * otherwise posts CaptureNotifier.
     */
    public static void handleAutoFocusResult(LegacyCamera legacyCamera, MTCamera.FocusMode oldMode, Camera.Parameters parameters, boolean success) {
        try {
            if (success || !legacyCamera.currentCamera.focusSupported) {
                ZCoolAccountLogger.debug("Auto focus success.");
                legacyCamera.mainHandler.post(new AutoFocusSuccessTask(legacyCamera));
            } else {
                ZCoolAccountLogger.warn("Failed to auto focus.");
                legacyCamera.mainHandler.post(new CaptureNotifier(legacyCamera));
            }
            legacyCamera.autoFocusing = false;
            // If the camera is already gone this throws, and the catch still clears autoFocusing.
            legacyCamera.camera.cancelAutoFocus();
        } catch (Exception e) {
            legacyCamera.autoFocusing = false;
            ZCoolAccountLogger.warningWithThrowable(e.toString(), e);
        } finally {
            // Restore the focus mode that was active before the focus was triggered.
            if (oldMode != MTCamera.FocusMode.AUTO) {
                // Re-applies the parameters captured when focus was triggered, with only the focus
                // mode changed back. The areas set at trigger time stay in that object.
                parameters.setFocusMode(FocusModeMapper.nameOf(oldMode));
                if (legacyCamera.applyParameters(parameters)) {
                    ZCoolAccountLogger.debug("Resume to " + oldMode + " mode and clear areas.");
                } else {
                    ZCoolAccountLogger.warn("Failed to resume to " + oldMode + " mode.");
                }
            }
        }
    }

    /**
     * Handles three cases. With no camera it only warns. A new non-null holder is attached, marks
     * the surface ready and may start preview. A null holder clears the surface flags and
     * startPending, so the next surface can post a fresh start.
     */
    @Override
    @MainThread
    public void setPreviewDisplay(SurfaceHolder holder) {
        Camera camera = this.camera;
        if (camera == null) {
            ZCoolAccountLogger.warn("You must open camera before set surface.");
        } else if (holder != null && holder != this.surfaceHolder) {
            // If attaching fails, SET_SURFACE_ERROR is posted and surfaceReady stays as it was.
            try {
                ZCoolAccountLogger.debug("Set camera preview surface.");
                this.camera.setPreviewDisplay(holder);
                this.surfaceHolder = holder;
                this.surfaceReady = true;
                startPreviewIfReady();
            } catch (Exception e) {
                ZCoolAccountLogger.warningWithThrowable(e.toString(), e);
                postError(MTCamera.CameraError.SET_SURFACE_ERROR);
            }
        } else if (holder == null) {
            // Clearing startPending here allows a later surface to trigger preview again.
            this.surfaceHolder = null;
            this.surfaceReady = false;
            this.startPending = false;
        }
    }

    /**
     * Triggers a touch focus. It converts the areas, switches to AUTO when needed, applies the
     * parameters, then starts the device autoFocus together with a 3000 ms fallback. A null or
     * empty list resets that kind of area to the driver default.
     */
    @Override
    @AnyThread
    public void setPreviewSizes(List<MTCamera.MeteringArea> focusAreas, @Nullable List<MTCamera.MeteringArea> meteringAreas) {
        // Focus needs a running preview. Before that, the call only logs a warning.
        if (!this.previewing) {
            ZCoolAccountLogger.warn("You must start preview before trigger focus.");
            return;
        }
        CameraParams cameraParams = this.currentCamera;
        if (cameraParams == null) {
            ZCoolAccountLogger.warn("Opened camera info must not be null on auto focus.");
        } else if (!cameraParams.focusSupported && !cameraParams.meteringSupported) {
            ZCoolAccountLogger.warnmessage("Camera device don't support focus or metering.");
        } else {
            // The focus mode is known only after apply has set it. Until then the call warns and
            // returns.
            MTCamera.FocusMode focusMode = cameraParams.focusMode;
            if (focusMode == null) {
                ZCoolAccountLogger.warnmessage("Failed to auto focus for current focus mode is null.");
                return;
            }
            try {
                // Cancels a focus already in progress, so only one result is handled.
                if (this.autoFocusing) {
                    this.camera.cancelAutoFocus();
                    cancelAutoFocus();
                }
                final Camera.Parameters cameraParameters = getCameraParameters();
                if (cameraParameters == null) {
                    ZCoolAccountLogger.warn("Failed to trigger auto focus for camera parameters is null.");
                    return;
                }
                // Focus areas are written only on devices that support focus, and metering areas
                // only on devices that support metering, so an unsupported key is never sent.
                if (this.currentCamera.focusSupported) {
                    if (focusAreas != null && !focusAreas.isEmpty()) {
                        ArrayList focusAreaList = new ArrayList();
                        for (MTCamera.MeteringArea focusArea : focusAreas) {
                            // Bounds and weight pass through unchanged. Callers must give driver
                            // coordinates from -1000 to 1000 and weights from 1 to 1000.
                            focusAreaList.add(new Camera.Area(focusArea.bounds, focusArea.weight));
                        }
                        cameraParameters.setFocusAreas(focusAreaList);
                    } else {
                        cameraParameters.setFocusAreas(null);
                    }
                }
                final CameraParams cameraParams2 = this.currentCamera;
                if (cameraParams2.meteringSupported) {
                    if (meteringAreas != null && !meteringAreas.isEmpty()) {
                        ArrayList meteringAreaList = new ArrayList();
                        for (MTCamera.MeteringArea meteringArea : meteringAreas) {
                            meteringAreaList.add(new Camera.Area(meteringArea.bounds, meteringArea.weight));
                        }
                        cameraParameters.setMeteringAreas(meteringAreaList);
                    } else {
                        cameraParameters.setMeteringAreas(null);
                    }
                }
                List<MTCamera.FocusMode> supportedFocusModes = cameraParams2.supportedFocusModes;
                // Switches only when the current mode is not AUTO and the device supports AUTO.
                // Otherwise autoFocus runs in the current mode and nothing is restored later.
                if (focusMode != MTCamera.FocusMode.AUTO && ViewUtils.contains(MTCamera.FocusMode.AUTO, supportedFocusModes)) {
                    ZCoolAccountLogger.debug("Switch to AUTO mode to trigger focus.");
                    cameraParameters.setFocusMode(FocusModeMapper.nameOf(MTCamera.FocusMode.AUTO));
                }
                if (applyParameters(cameraParameters)) {
                    ZCoolAccountLogger.debug("Start auto focus.");
                    // The flag and CaptureCompleteNotifier are set before the device call, and the
                    // catch below undoes them if that call throws.
                    this.autoFocusing = true;
                    this.mainHandler.post(new CaptureCompleteNotifier(this));
                    // Remembers the mode in use before the switch, so handleAutoFocusResult can
                    // restore it.
                    final MTCamera.FocusMode previousFocusMode = focusMode;
                    // Drops a fallback left from an earlier request, so two fallbacks never run.
                    Runnable pendingTimeout = this.autoFocusTimeout;
                    if (pendingTimeout != null) {
                        this.mainHandler.removeCallbacks(pendingTimeout);
                        this.autoFocusTimeout = null;
                    }
                    // Completes the focus as successful if the device callback does not arrive in time.
                    Runnable timeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            ZCoolAccountLogger.debug("Execute custom autoFocus callback.");
                            LegacyCamera.handleAutoFocusResult(LegacyCamera.this, previousFocusMode, cameraParameters, true);
                        }
                    };
                    this.autoFocusTimeout = timeoutTask;
                    // When no device callback arrives within 3000 ms, the focus is treated as
                    // successful on the main thread.
                    this.mainHandler.postDelayed(timeoutTask, 3000L);
                    this.camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // Removes the fallback before handling the result, so a timely
                            // callback is handled once.
                            Runnable timeout = LegacyCamera.this.autoFocusTimeout;
                            if (timeout != null) {
                                LegacyCamera.this.mainHandler.removeCallbacks(timeout);
                                LegacyCamera.this.autoFocusTimeout = null;
                            }
                            LegacyCamera.handleAutoFocusResult(LegacyCamera.this, previousFocusMode, cameraParameters, success);
                        }
                    });
                } else {
                    ZCoolAccountLogger.warn("Failed to trigger auto focus for unable to apply camera parameters.");
                }
            } catch (Exception e) {
                // Cleanup has its own try, so a failure while cancelling is only logged.
                try {
                    ZCoolAccountLogger.warn("Failed to trigger auto focus: " + e.getMessage());
                    postError(MTCamera.CameraError.TRIGGER_AUTO_FOCUS_ERROR);
                    Runnable pendingTimeout = this.autoFocusTimeout;
                    if (pendingTimeout != null) {
                        this.mainHandler.removeCallbacks(pendingTimeout);
                        this.autoFocusTimeout = null;
                    }
                    if (this.autoFocusing) {
                        ZCoolAccountLogger.warn("Failed to auto focus.");
                        this.mainHandler.post(new CaptureNotifier(this));
                        this.autoFocusing = false;
                        this.camera.cancelAutoFocus();
                    }
                } catch (Exception cleanupError) {
                    ZCoolAccountLogger.warn(cleanupError.toString());
                }
            }
        }
    }

    /**
     * Cancels any focus, turns the flash off silently when OFF is supported, then posts the
     * release to cameraHandler. Nothing is released when cameraHandler is null.
     */
    @Override
    public void closeCamera() {
        Camera camera = this.camera;
        if (camera == null) {
            ZCoolAccountLogger.warn("You must open camera before close it.");
            return;
        }
        if (this.autoFocusing) {
            camera.cancelAutoFocus();
            cancelAutoFocus();
        }
        // If the flash is already OFF the builder records nothing, and apply re-sends the
        // unchanged parameters.
        if (ViewUtils.contains(MTCamera.FlashMode.OFF, this.currentCamera.supportedFlashModes)) {
            ParameterBuilder builder = new ParameterBuilder();
            builder.setFlashMode(MTCamera.FlashMode.OFF, false);
            builder.apply();
        }
        // State is reset through onCameraClosed only when release succeeds. On failure
        // CLOSE_CAMERA_ERROR is posted and camera stays set.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Camera device = LegacyCamera.this.camera;
                if (device != null) {
                    try {
                        device.release();
                        LegacyCamera.onCameraClosed(LegacyCamera.this);
                    } catch (Exception e) {
                        ZCoolAccountLogger.warningWithThrowable(e.toString(), e);
                        LegacyCamera.this.postError(MTCamera.CameraError.CLOSE_CAMERA_ERROR);
                    }
                }
            }
        };
        Handler handler = this.cameraHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Captures a still image. On cameraHandler it cancels focus, sets the JPEG rotation, then
     * calls the device capture with the shutter callback only when playShutter is true.
     */
    @Override
    public void setPictureRotation(final int rotation, boolean thumbnail, final boolean playShutter) {
        if (!this.previewing) {
            ZCoolAccountLogger.warn("You must start preview before take picture.");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored before any step that can throw.
                    LegacyCamera.this.shutterEnabled = playShutter;
                    ZCoolAccountLogger.debug("Before take picture.");
                    if (LegacyCamera.this.autoFocusing) {
                        LegacyCamera.this.camera.cancelAutoFocus();
                        LegacyCamera.this.cancelAutoFocus();
                    }
                    // Posted before the rotation is set, so it runs even if the capture later
                    // fails.
                    LegacyCamera.this.mainHandler.post(new PreviewReadyNotifier(LegacyCamera.this));
                    Camera.Parameters cameraParameters = LegacyCamera.this.getCameraParameters();
                    if (cameraParameters != null) {
                        // The API accepts only 0, 90, 180 or 270 here. Any other value, such as
                        // 45, throws, and the catch posts CameraReleasedNotifier and
                        // AfterTakePictureTask instead of capturing.
                        cameraParameters.setRotation(rotation);
                        if (LegacyCamera.this.applyParameters(cameraParameters)) {
                            ZCoolAccountLogger.debug("Set picture rotation: " + rotation);
                        } else {
                            ZCoolAccountLogger.warn("Failed to set picture rotation before take picture.");
                        }
                    } else {
                        ZCoolAccountLogger.warn("Failed to set picture rotation for camera parameters is null.");
                    }
                    // Taken right before the capture call, so the logged time covers only the
                    // device capture.
                    LegacyCamera.this.takePictureStartTime = System.currentTimeMillis();
                    // Only the JPEG callback is registered, and the raw data callback is null.
                    LegacyCamera.this.camera.takePicture(playShutter ? LegacyCamera.this.new ShutterListener() : null, null, LegacyCamera.this.new PictureListener());
                } catch (Exception e) {
                    ZCoolAccountLogger.warningWithThrowable(e.toString(), e);
                    ZCoolAccountLogger.debug("On take picture failed.");
                    LegacyCamera.this.mainHandler.post(new CameraReleasedNotifier(LegacyCamera.this));
                    ZCoolAccountLogger.debug("After take picture.");
                    LegacyCamera.this.mainHandler.post(new AfterTakePictureTask(LegacyCamera.this));
                }
            }
        };
        Handler handler = this.cameraHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Logs the capture time, wraps the JPEG bytes in a PictureInfo and posts StateNotifier. It
     * then posts AfterTakePictureTask, matching the failure path of the capture.
     */
    public class PictureListener implements Camera.PictureCallback {
        private PictureListener() {
        }

        @Override
        public void onPictureTaken(byte[] picture, Camera camera) {
            // The picture size logged is the value stored by the last successful apply.
            ZCoolAccountLogger.debug(StringFormatter.joinBuilder("It takes ", System.currentTimeMillis() - LegacyCamera.this.takePictureStartTime,
                    "ms to take picture(").append(LegacyCamera.this.currentCamera.pictureSize).append(").").toString());
            LegacyCamera legacyCamera = LegacyCamera.this;
            ZCoolAccountLogger.debug("On JPEG picture taken.");
            MTCamera.PictureInfo pictureData = new MTCamera.PictureInfo();
            pictureData.pictureData = picture;
            legacyCamera.mainHandler.post(new StateNotifier(legacyCamera, pictureData));
            ZCoolAccountLogger.debug("After take picture.");
            legacyCamera.mainHandler.post(new AfterTakePictureTask(legacyCamera));
        }
    }

    /**
     * Releases any partly opened device, then opens openLock so later opens are not blocked. It
     * posts both error notifiers with the same code, and currentCamera is left unchanged.
     */
    @WorkerThread
    public final void onOpenCameraError(@NonNull MTCamera.CameraError errorCode) {
        ZCoolAccountLogger.warnmessage("Failed to open camera.");
        try {
            Camera camera = this.camera;
            if (camera != null) {
                camera.release();
                this.camera = null;
            }
        } catch (Exception e) {
            ZCoolAccountLogger.warningWithThrowable(e.toString(), e);
        }
        // Opened even when release threw, so a waiting open can never be blocked for good by a
        // failure.
        openLock.open();
        this.mainHandler.post(new CameraErrorNotifier(this, errorCode));
        this.mainHandler.post(new ErrorRunnable(this, errorCode));
    }

    /**
     * A value the device rejects only logs a warning and leaves displayOrientation unchanged. The
     * API expects 0, 90, 180 or 270.
     */
    @Override
    public void setDisplayRotation(int degree) {
        Camera camera = this.camera;
        if (camera == null) {
            ZCoolAccountLogger.warn("You must open camera before set display orientation.");
            return;
        }
        CameraParams cameraParams = this.currentCamera;
        try {
            // The stored orientation is updated only after the device accepted it.
            camera.setDisplayOrientation(degree);
            cameraParams.displayOrientation = degree;
        } catch (Exception e) {
            ZCoolAccountLogger.warn(e.getMessage());
        }
    }

    /**
     * Opens the device cameraId. On cameraHandler it waits up to timeout milliseconds for
     * openLock. A close posted earlier to the same handler runs before this wait, because the
     * handler runs posts in order.
     */
    @Override
    @MainThread
    public void startRecording(final String cameraId, final long timeout) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                long waitStart = System.currentTimeMillis();
                // Closing the lock right after it opens claims it for this session until release
                // or open failure.
                if (LegacyCamera.openLock.block(timeout)) {
                    LegacyCamera.openLock.close();
                    long waitedMs = System.currentTimeMillis() - waitStart;
                    if (waitedMs > 0) {
                        ZCoolAccountLogger.warnmessage("It takes " + waitedMs + "ms to close previous camera.");
                    }
                    LegacyCamera legacyCamera = LegacyCamera.this;
                    // Posted to the same handler, so the open runs after this runnable returns.
                    CameraOpener openCameraRunnable = new CameraOpener(legacyCamera, cameraId);
                    Handler handler = legacyCamera.cameraHandler;
                    if (handler != null) {
                        handler.post(openCameraRunnable);
                    }
                    return;
                }
                // On timeout the error path also opens openLock again.
                ZCoolAccountLogger.warn("Open camera timeout.");
                LegacyCamera.this.onOpenCameraError(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
            }
        };
        Handler handler = this.cameraHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Starts the preview. It needs a camera, a surface and a preview size. A missing precondition
     * produces the single warning chosen by the checks below, in that order.
     */
    @Override
    public void takePicture() {
        String warning;
        if (this.camera == null) {
            warning = "You must open camera before start preview.";
        } else if (!this.surfaceReady) {
            warning = "You must set surface before start preview.";
        } else if (this.previewSizeReady) {
            // Runs on cameraHandler. The frame buffers and listener are installed before
            // startPreview, so the first frame already has a buffer.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        LegacyCamera.prepareCallbacks(LegacyCamera.this);
                        LegacyCamera.this.camera.startPreview();
                        ZCoolAccountLogger.debug("Start preview.");
                        LegacyCamera legacyCamera = LegacyCamera.this;
                        ZCoolAccountLogger.debug("After camera start preview.");
                        // Set only after startPreview returned. On failure START_PREVIEW_ERROR is
                        // posted and previewing stays false.
                        legacyCamera.previewing = true;
                        legacyCamera.mainHandler.post(new CameraPauseNotifier(legacyCamera));
                    } catch (Exception e) {
                        ZCoolAccountLogger.warningWithThrowable(e.toString(), e);
                        ZCoolAccountLogger.warn("Failed to start preview.");
                        LegacyCamera.this.postError(MTCamera.CameraError.START_PREVIEW_ERROR);
                    }
                }
            };
            // With no cameraHandler, nothing is posted and no warning is logged.
            Handler handler = this.cameraHandler;
            if (handler != null) {
                handler.post(runnable);
            }
            return;
        } else {
            warning = "You must set preview size before start preview.";
        }
        ZCoolAccountLogger.warn(warning);
    }

    /**
     * Runs on cameraHandler. It detaches the frame listener, posts CameraIdleNotifier, stops the
     * preview, then clears previewing and posts CameraResumeNotifier.
     */
    @Override
    public void stopPreview() {
        if (!this.previewing) {
            ZCoolAccountLogger.warn("You must start preview before stop preview.");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    LegacyCamera legacyCamera = LegacyCamera.this;
                    ZCoolAccountLogger.debug("Before camera stop preview.");
                    // The listener is removed first, so no frame is delivered while the preview
                    // stops.
                    legacyCamera.camera.setPreviewCallbackWithBuffer(null);
                    legacyCamera.mainHandler.post(new CameraIdleNotifier(legacyCamera));
                    LegacyCamera.this.camera.stopPreview();
                    ZCoolAccountLogger.debug("Stop preview.");
                    ZCoolAccountLogger.debug("After camera stop preview.");
                    // Cleared only after stopPreview succeeded. On failure STOP_PREVIEW_ERROR is
                    // posted and previewing stays true.
                    legacyCamera.previewing = false;
                    legacyCamera.mainHandler.post(new CameraResumeNotifier(legacyCamera));
                } catch (Exception e) {
                    ZCoolAccountLogger.warningWithThrowable(e.toString(), e);
                    LegacyCamera.this.postError(MTCamera.CameraError.STOP_PREVIEW_ERROR);
                }
            }
        };
        Handler handler = this.cameraHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }
}

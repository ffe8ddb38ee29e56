package app.camera.dispatch;

import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.milera.account.camera.library.MTCamera;

import java.util.List;

/**
 * Controls the camera. Listener, state, capture and error callbacks run on the main thread. Only
 * FrameCallback.onFrame is marked for a worker thread.
 */
public interface CameraHost {

    void setDisplayRotation(int degrees);

    void setPictureRotation(int degree, boolean facingBack, boolean flipHorizontal);

    void setPreviewSizes(List<MTCamera.MeteringArea> previewSizes, List<MTCamera.MeteringArea> pictureSizes);

    @MainThread
    void setPreviewDisplay(SurfaceHolder holder);

    void stopPreview();

    void closeCamera();

    void startRecording(final String path, final long timestamp);

    void takePicture();

    /**
     * @return True if preview was started.
     */
    boolean isPreviewing();

    /**
     * @return True if current camera is opened.
     */
    boolean isOpened();

    /**
     * Null when no camera is open.
     */
    @Nullable
    String getOpenedCameraId();

    /**
     * Null when preview is not running.
     */
    @Nullable
    String getPreviewCameraId();

    /**
     * @return True if preview camera is current camera.
     */
    boolean isCurrentCameraPreviewing();

    boolean isRecording();

    /**
     * Get the camera handler thread.
     */
    Handler getCameraHandler();

    /**
     * Release current camera.
     */
    @MainThread
    void release();

    /**
     * Add a {@link ErrorCallback} to listen camera exceptions.
     */
    @MainThread
    void addErrorCallback(final ErrorCallback callback);

    /**
     * Add a {@link StateCallback} to listen camera state.
     */
    @MainThread
    void addStateCallback(final StateCallback callback);

    /**
     * Add a {@link CameraListener} to listen camera status.
     */
    @MainThread
    void addCameraListener(final CameraListener listener);

    /**
     * Add a {@link ShutterCallback} to listen camera shutter.
     */
    @MainThread
    void addShutterCallback(final ShutterCallback callback);

    /**
     * Add a {@link FrameCallback} to receive frame data.
     */
    @MainThread
    void addFrameCallback(FrameCallback callback);

    /**
     * Add a {@link CaptureCallback} to listen camera capture.
     */
    @MainThread
    void addCaptureCallback(final CaptureCallback callback);

    /**
     * Get camera settings.
     */
    CameraSettings getCameraSettings();

    /**
     * Notifiers call these in registration order. The values passed to onZoomChanged,
     * onFocusModeChanged and onMeteringChanged are declared non-null.
     */
    @MainThread
    interface CameraListener {

        /**
         * This method will be called when camera created.
         */
        void onCameraCreated(final CameraHost camera);

        /**
         * This method will be called when camera idle.
         */
        void onCameraIdle(final CameraHost camera);

        /**
         * This method will be called when camera stopped.
         */
        void onCameraStopped(final CameraHost camera);

        /**
         * This method will be called when camera paused.
         */
        void onCameraPaused(final CameraHost camera);

        /**
         * This method will be called when camera resumed.
         */
        void onCameraResumed(final CameraHost camera);

        /**
         * This method will be called when camera started.
         */
        void onCameraStarted(final CameraHost camera);

        /**
         * This method will be called when camera switched.
         */
        void onCameraSwitched(final CameraHost camera, @NonNull CameraParams currentCamera);

        /**
         * Notify camera zoom value changed.
         *
         * @param zoom new zoom value
         */
        void onZoomChanged(@NonNull MTCamera.PictureSize zoom);

        /**
         * Notify camera focus mode changed.
         *
         * @param focusMode new focus mode
         */
        void onFocusModeChanged(@NonNull MTCamera.FocusMode focusMode);

        /**
         * Notify camera flash mode changed.
         *
         * @param flashMode new flash mode
         */
        void onFlashModeChanged(@NonNull MTCamera.FlashMode flashMode);

        /**
         * Notify camera metering changed.
         *
         * @param metering new metering
         */
        void onMeteringChanged(@NonNull MTCamera.PreviewSize metering);

        /**
         * This method will be called when camera failed.
         */
        void onCameraFailed(final CameraHost camera, @NonNull MTCamera.CameraError error);
    }

    /**
     * onStateChanged, onPreviewReady and onCameraReleased are delivered by StateNotifier,
     * PreviewReadyNotifier and CameraReleasedNotifier.
     */
    @MainThread
    interface StateCallback {

        /**
         * This method will be called when camera state changed.
         */
        void onStateChanged(MTCamera.PictureInfo state);

        /**
         * This method will be called when preview view is ready to show.
         */
        void onPreviewReady();

        /**
         * This method will be called when camera closed.
         */
        void onCameraClosed();

        /**
         * This method will be called when camera released.
         */
        void onCameraReleased();
    }

    interface FrameCallback {

        /**
         * @param frame current frame data
         */
        @WorkerThread
        void onFrame(byte[] frame);
    }

    @MainThread
    interface ErrorCallback {

        /**
         * This method will be called when camera exception occurred.
         */
        void onError(MTCamera.CameraError error);
    }

    /**
     * Declares no members, so reading any setting needs a cast to a concrete type.
     */
    interface CameraSettings {

    }

    /**
     * Carries no thread annotation, unlike the other callback interfaces. Deduplication on add
     * applies only to this type.
     */
    interface ShutterCallback {
        void onShutter();
    }

    /**
     * onCaptureStart, onPictureTaken and onCaptureComplete come from CaptureStartNotifier,
     * CaptureNotifier and CaptureCompleteNotifier through the shared captureCallbacks list.
     */
    @MainThread
    interface CaptureCallback {

        void onPreviewStarted();

        void onCaptureStart();

        void onPictureTaken();

        void onCaptureComplete();
    }
}

/*
 * Holds the shared state of a camera: the current, opened and previewing CameraParams, the list of
 * known cameras, six listener lists, a main-thread Handler and a camera HandlerThread started in
 * the constructor. The state queries only read those three CameraParams fields. The add methods
 * only append to the lists, which the Runnable notifier classes read later. release closes an open
 * hardware camera right away, then queues a CameraReleaseTask behind any work already posted to
 * the camera thread.
 */
package app.camera.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.utils.ZCoolAccountLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCamera implements CameraHost {

    // CameraState
    public CameraParams currentCamera;
    public CameraParams openedCamera;
    /**
     * Non-null while a preview runs; isCurrentCameraPreviewing compares it by reference with
     * currentCamera.
     */
    public CameraParams previewCamera;

    // ErrorCallback
    public final List<ErrorCallback> errorCallbacks = new ArrayList<>();
    // CameraListener
    public final List<CameraListener> cameraListeners = new ArrayList<>();
    // StateCallback
    public final List<StateCallback> stateCallbacks = new ArrayList<>();
    // FrameCallback
    public final List<FrameCallback> frameCallbacks = new ArrayList<>();
    // CaptureCallback
    public final List<CaptureCallback> captureCallbacks = new ArrayList<>();
    // ShutterCallback
    public final List<ShutterCallback> shutterCallbacks = new ArrayList<>();

    // Camera list
    public List<CameraParams> cameras = new ArrayList<>();

    // Main thread handler
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Camera thread
    public HandlerThread cameraThread;
    public Handler cameraHandler;

    /**
     * Each instance owns its own looper thread, and cameraHandler is bound to it before the
     * constructor returns.
     */
    public BaseCamera() {
        {
            ZCoolAccountLogger.debug("Start camera thread.");
            cameraThread = new HandlerThread("MTCameraThread");
            cameraThread.start();
            // getLooper waits until the started thread has prepared its looper, which is why start
            // must come first.
            cameraHandler = new Handler(cameraThread.getLooper());
        }
    }

    @Override
    public boolean isPreviewing() {
        return previewCamera != null;
    }

    @Nullable
    @Override
    public String getOpenedCameraId() {
        // Copying the field to a local makes the null check and the read of cameraId use the same
        // reference.
        final CameraParams camera = openedCamera;
        return camera != null ? camera.cameraId : null;
    }

    @Override
    public Handler getCameraHandler() {
        return cameraHandler;
    }

    @Override
    public boolean isOpened() {
        return openedCamera != null;
    }

    @Override
    public boolean isCurrentCameraPreviewing() {
        // This compares references, so it is also true when both fields are null, as before any
        // camera is opened.
        return currentCamera == previewCamera;
    }

    @Nullable
    @Override
    public String getPreviewCameraId() {
        final CameraParams camera = previewCamera;
        return camera != null ? camera.cameraId : null;
    }

    @MainThread
    @Override
    public void release() {
        {
            // The cast requires this instance to be a LegacyCamera; its hardware camera field
            // decides whether closeCamera runs before the release task is queued.
            final LegacyCamera camera = (LegacyCamera) this;
            final boolean opened = camera.camera != null;
            if (opened) {
                camera.closeCamera();
            }
        }

        {
            final CameraReleaseTask task = new CameraReleaseTask(this);
            final Handler cameraHandler = this.cameraHandler;
            if (cameraHandler != null) {
                cameraHandler.post(task);
            }
        }
    }

    @Override
    public void addFrameCallback(FrameCallback callback) {
        // Duplicates are not filtered, so a callback added twice appears twice in the list.
        if (callback != null) {
            frameCallbacks.add(callback);
        }
    }

    @Override
    public void addErrorCallback(ErrorCallback callback) {
        if (callback != null) {
            errorCallbacks.add(callback);
        }
    }

    @MainThread
    @Override
    public void addStateCallback(StateCallback callback) {
        if (callback != null) {
            stateCallbacks.add(callback);
        }
    }

    @MainThread
    @Override
    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            cameraListeners.add(listener);
        }
    }

    @Override
    public void addShutterCallback(ShutterCallback callback) {
        if (callback != null) {
            // Only shutter callbacks are deduplicated, using equals through contains.
            if (!shutterCallbacks.contains(callback)) {
                shutterCallbacks.add(callback);
            }
        }
    }

    @Override
    public void addCaptureCallback(CaptureCallback callback) {
        if (callback != null) {
            captureCallbacks.add(callback);
        }
    }

    // Delivers the error to the error callbacks on the main thread.
    public void postError(MTCamera.CameraError error) {
        // The callbacks run after postError returns, even when it is called on the main thread.
        final ErrorRunnable runnable = new ErrorRunnable(this, error);
        mainHandler.post(runnable);
    }
}

/*
 * Base for camera plugins: every hook has an empty default, so a subclass overrides only the
 * lifecycle, camera, layout, frame and touch events it reacts to, while public fields hold shared
 * state such as order, the camera, the other plugins and an enabled flag.
 */
package app.camera.preview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.camera.library.MTCameraLayout;

import java.util.List;

/**
 * Base class for the plugins' implementations.
 */
public abstract class CameraPlugin {

    /**
     * Of these fields init assigns only layout; the others are public and this class never sets
     * them.
     */
    public int order;
    public Context context;
    public MTCamera camera;
    public MTCameraLayout layout;
    public MTCamera.CameraSession listener;
    public List<CameraPlugin> plugins;
    public boolean enabled;

    /**
     * Keeps the layout the plugin is attached to.
     */
    @CallSuper
    public void init(@NonNull CameraContainer container, @NonNull MTCameraLayout layout, Bundle state) {
        // An override of init must call super, as @CallSuper requires, or layout is never
        // assigned.
        this.layout = layout;
    }

    public void onOpen(@NonNull MTCamera camera) {}

    public void onClose(@NonNull MTCamera camera) {}

    public void onStart(@NonNull MTCamera camera) {}

    public void onStop(@NonNull MTCamera camera) {}

    public void onPreviewStarted(@NonNull MTCamera camera) {}

    public void onPictureTaken(@NonNull MTCamera camera) {}

    public void onCameraReleased(@NonNull MTCamera camera) {}

    public void onFirstFrameAvailable() {}

    @CallSuper
    public void onCreate(@NonNull CameraContainer container, @Nullable Bundle state) {}

    public void onDestroy() {}

    public void onPause(@NonNull CameraContainer container) {}

    public void onResume(@NonNull CameraContainer container) {}

    public void onSurfaceChanged(@NonNull Rect real, @NonNull Rect view) {}

    public void onLayoutChanged(@NonNull Rect oldRect, @NonNull Rect newRect) {}

    /**
     * Marked to run on a worker thread, so an override must not touch views directly and must
     * guard any state it shares with the other hooks.
     */
    @WorkerThread
    public void onPreviewFrame(byte data[]) {}

    public void onTouch(MotionEvent event, MotionEvent start, boolean used) {}
}

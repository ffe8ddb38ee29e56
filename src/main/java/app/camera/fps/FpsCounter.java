/*
 * Mutable frame-rate state: the last frame time, the elapsed time and frame count within the
 * current window, and the last computed fps. CameraPreview updates all of these fields directly.
 */
package app.camera.fps;

import android.os.Handler;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 计算最终输出的 fps
 */
public final class FpsCounter {

    public WeakReference<Handler> callbackRef = new WeakReference<>(null);

    public long lastTime = 0L;
    public long elapsed = 0L;
    public long frameCount = 0L;
    public long fps;

    public FpsCounter(FpsListener listener, @Nullable Handler handler) {}

    public interface FpsListener {
    }
}

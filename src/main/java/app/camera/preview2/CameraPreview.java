/*
 * Camera plugin that adds a full-size SurfaceView as the bottom child of the camera layout. It
 * attaches that surface to the camera when its holder is created or changed and detaches it when
 * the surface is destroyed. It also measures the frame rate from preview frames and reports it to
 * the layout.
 */
package app.camera.preview2;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.camera.preview.CameraContainer;
import app.camera.preview.CameraPlugin;
import app.camera.fps.FpsCounter;

import com.milera.account.camera.library.MTCameraLayout;

public class CameraPreview extends CameraPlugin implements SurfaceHolder.Callback {
    @Override
    public void onPreviewFrame(byte[] data) {
        // With frames 33 ms apart, the count climbs to 30 while elapsed stays under 1000. Frame 31
        // brings elapsed to 1023, sets fps to 30 and starts a new window, and that frame itself is
        // not counted. On the very first frame lastTime is 0, so elapsed passes 1000 at once and
        // fps reads 0 until a full window ends.
        final long now = System.currentTimeMillis();
        // 两次相邻帧所, 累积帧间时间差
        fpsCounter.elapsed += now - fpsCounter.lastTime;
        if (fpsCounter.elapsed >= 1000) {
            // 累计1000ms, 赋值fps, 并且重置累积值, 方便下次累加
            fpsCounter.fps = fpsCounter.frameCount;
            fpsCounter.frameCount = 0;
            fpsCounter.elapsed = 0;
        } else {
            // 每经过一帧就累加一次
            fpsCounter.frameCount++;
        }
        // 更新最后帧的时间
        fpsCounter.lastTime = now;
        // The layout is assigned only in init, so frames that arrive earlier update the counter
        // but report nothing.
        if (layout != null)
            layout.setInputFps(fpsCounter.fps);
    }

    public final FpsCounter fpsCounter = new FpsCounter(null, null);

    @Override
    public void init(@NonNull CameraContainer container, @NonNull MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        layout = cameraLayout;

        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        layout.previewView = surfaceView;
        // Index 0 places the surface behind all existing children of the layout.
        layout.addView(surfaceView, 0, params);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Attaching on both create and change hands the camera the current holder after every size
        // or format change.
        camera.attachSurface(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera.attachSurface(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.detachSurface(holder);
    }
}

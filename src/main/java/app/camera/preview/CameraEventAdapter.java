/*
 * Gives camera subclasses one object that receives every camera event: it registers itself on a
 * StateCamera at construction and supplies no-op defaults, so a subclass overrides only the
 * layout, state, frame, capture, shutter and gesture hooks it needs. Being abstract and extending
 * MTCamera, it cannot be instantiated directly; a concrete subclass provides the rest of the
 * camera behaviour.
 */
package app.camera.preview;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import app.camera.dispatch.CameraHost;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.camera.library.MTCameraLayout;
import com.milera.account.camera.library.basecamera.StateCamera;
import com.milera.account.camera.library.util.MTGestureDetector;

/**
 * Implements the camera event listeners with empty bodies.
 */
public abstract class CameraEventAdapter extends MTCamera implements MTCameraLayout.CameraLayoutCallback
        , CameraHost.ErrorCallback, CameraHost.StateCallback, CameraHost.CameraListener, CameraHost.FrameCallback
        , CameraHost.CaptureCallback, CameraHost.ShutterCallback {

    /**
     * Registers this object for errors, state changes, general camera events and captures on the
     * StateCamera, and for frames and the shutter on its inner camera field. This runs before any
     * subclass constructor body, so a callback delivered that early reaches overrides whose
     * subclass fields are still unset.
     */
    public CameraEventAdapter(StateCamera mtcamera) {
        mtcamera.addErrorCallback(this);
        mtcamera.addStateCallback(this);
        mtcamera.addCameraListener(this);
        // The frame callback is added while holding the StateCamera's monitor, so it cannot
        // interleave with other code that synchronizes on that same object; the other
        // registrations take no lock.
        synchronized (mtcamera) {
            mtcamera.camera.addFrameCallback(this);
        }
        mtcamera.addCaptureCallback(this);
        mtcamera.camera.addShutterCallback(this);
    }

    @Override
    public void onLayoutFocusChanged(MTCameraLayout layout, Rect camera, Rect view) {
    }

    @Override
    public void onLayoutPreviewChanged(MTCameraLayout layout, Rect camera, Rect view) {
    }

    @Override
    public void onLayoutCaptureChanged(MTCameraLayout layout, Rect camera, Rect view) {
    }

    @Override
    public void onCameraReleased() {
    }

    @Override
    public void onPreviewReady() {
    }

    @Override
    public void onFlashModeChanged(@NonNull MTCamera.FlashMode flash) {
    }

    @Override
    public void onFocusModeChanged(@NonNull MTCamera.FocusMode focus) {
    }

    @Override
    public void onZoomChanged(@NonNull MTCamera.PictureSize zoom) {
    }

    @Override
    public void onCancel(PointF center, MotionEvent origin) {
    }

    @Override
    public void onShutter() {
    }

    /**
     * Every boolean touch and gesture hook returns false by default; only a subclass override can
     * return true for an event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onScrollEnd(MotionEvent e1, MotionEvent e2, boolean isMajor) {
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return false;
    }

    /**
     * Pinch begin, pinch and pinch end each receive the MTGestureDetector tracking the gesture;
     * onPinchEnd returns nothing, so unlike the other two it cannot report a result.
     */
    @Override
    public boolean onPinch(MTGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
    }
}

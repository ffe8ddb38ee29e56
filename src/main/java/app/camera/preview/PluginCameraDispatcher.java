/*
 * Extends CameraPreviewController to pass camera lifecycle, frame, layout and gesture events on to
 * a list of CameraPlugin objects and to four optional listeners, all taken from the
 * MTCamera.Builder at construction. Many overrides call the base method first and then notify
 * plugins in list order, so plugins see the controller already updated. Gesture callbacks return
 * the gesture listener's answer, or false when there is none. Several callbacks do nothing or
 * return a fixed value. The plugin loops call plugins.size(), so builder.sessions must be non-null
 * before any callback runs.
 */
package app.camera.preview;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.camera.dispatch.CameraHost;
import app.camera.dispatch.CameraParams;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.camera.library.MTCameraLayout;
import com.milera.account.camera.library.basecamera.StateCamera;
import com.milera.account.camera.library.util.MTGestureDetector;
import com.milera.account.utils.ZCoolAccountLogger;

import java.util.List;

public class PluginCameraDispatcher extends CameraPreviewController {
    /**
     * Holds the same list object as builder.sessions, so a plugin added to either later is also
     * reached by these loops.
     */
    public List<CameraPlugin> plugins;
    /**
     * This and the three listeners below may be null; every use in this class checks for null
     * first.
     */
    public MTCamera.SessionListener stateListener;
    public MTCamera.CaptureListener focusListener;
    public MTCamera.PictureCallback previewListener;
    public MTCamera.GestureListener gestureListener;

    public PluginCameraDispatcher(StateCamera camera, MTCamera.Builder builder) {
        super(camera, builder);
        stateListener = builder.sessionListener;
        focusListener = builder.captureListener;
        previewListener = builder.pictureCallback;
        gestureListener = builder.gestureListener;
        plugins = builder.sessions;
    }

    @Override
    public void onCreate2(@NonNull Bundle instant) {
        super.onCreate2(instant);
    }

    /**
     * The base start runs before any plugin's onStart.
     */
    @Override
    public void start() {
        super.start();
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onStart(this);
        }
    }

    /**
     * After base handling, the captured picture info is passed to focusListener.onPictureCaptured
     * with this controller's cameraParams.
     */
    @Override
    public void onStateChanged(MTCamera.PictureInfo pictureInfo) {
        super.onStateChanged(pictureInfo);
        if (this.focusListener != null) {
            this.focusListener.onPictureCaptured(this, this.cameraParams, pictureInfo);
        }
    }

    /**
     * The preview size is set before the layout request so that the layout pass measures with the
     * new size.
     */
    @Override
    public void onMeteringChanged(@NonNull MTCamera.PreviewSize previewSize)
    {
        cameraLayout.setPreviewSize(previewSize);
        cameraLayout.requestPreviewLayout();
    }

    @Override
    public void onZoomChanged(@NonNull MTCamera.PictureSize pictureSize)
    {
    }

    /**
     * Only plugins are told; no base method or listener is called.
     */
    @Override
    public void onPictureTaken()
    {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onPictureTaken(this);
        }
    }

    @Override
    public void release2()
    {
        super.release2();
    }

    /**
     * The base stop runs first, then each plugin's onStop.
     */
    @Override
    public void stop()
    {
        super.stop();
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onStop(this);
        }
    }


    @Override
    public void showPreviewCover()
    {
        super.showPreviewCover();
    }

    @Override
    public void hidePreviewCover()
    {
        super.hidePreviewCover();
    }

    /**
     * Copies the new orientation into each plugin's order field; the base method is not called
     * here.
     */
    @Override
    public void onDeviceRotated(int orientation)
    {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).order = orientation;
        }
    }

    @Override
    public void onOrientationSensed(int orientation)
    {
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void onShutter()
    {
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // The fling velocities are handed to the gesture listener's onScroll, whose result is
        // returned.
        return gestureListener != null && gestureListener.onScroll(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return gestureListener != null && gestureListener.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The base layout setup runs first, so each plugin's init receives the host together with the
     * layout and saved state.
     */
    @Override
    public void setupLayout(@NonNull CameraContainer cameraContainer, @NonNull MTCameraLayout cameraLayout, Bundle instant)
    {
        super.setupLayout(cameraContainer, cameraLayout, instant);
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).init(host, cameraLayout, instant);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown)
    {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public boolean onPinch(MTGestureDetector detector)
    {
        detector.getScaleFactor();
        return true;
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector)
    {
        // Clear each plugin's pinch flag at the start of a new pinch
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).enabled = false;
        }
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector)
    {
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public void onCancel(PointF point, MotionEvent event)
    {
    }

    public void onFocusMeteringStart()
    {
    }

    @Override
    public void onPreviewReady()
    {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onDestroy();
        }
    }

    /**
     * Runs on a worker thread; plugins receive the frame before previewListener, and all of them
     * get the same byte array, so a plugin that writes into it changes what the listener sees.
     */
    @Override
    @WorkerThread
    public void onFrame(byte[] data) {
        super.onFrame(data);
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onPreviewFrame(data);
        }
        if (this.previewListener != null) {
            this.previewListener.onPictureTaken(this, this.cameraParams, data);
        }
    }

    /**
     * The base method runs first, then each plugin is told about the first frame.
     */
    @Override
    public void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onFirstFrameAvailable();
        }
    }

    @Override
    public void onPreviewStarted()
    {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onPreviewStarted(this);
        }
    }

    /**
     * When switchPending is set, a picture is taken before focusListener.onOpened is called.
     */
    @Override
    public void onCaptureStart()
    {
        if (this.switchPending) {
            this.stateCamera.takePicture();
        }
        if (this.focusListener != null) {
            this.focusListener.onOpened(this, this.cameraParams);
        }
    }

    @Override
    public void onCaptureComplete()
    {
        if (this.focusListener != null) {
            this.focusListener.onClosed(this, this.cameraParams);
        }
    }

    /**
     * Refreshes the cover when the layout reports it is needed or when either flag is true.
     */
    @Override
    public void refreshCoverIfChanged(@NonNull MTCamera.AspectRatio aspectRatio, boolean animation, boolean callback)
    {
        if (this.cameraLayout.needsCoverRefresh() || animation || callback) {
            refreshCover();
        }
    }

    @Override
    public void onAspectRatioSwitched(@NonNull MTCamera.AspectRatio ratio, int cameraId)
    {
        super.onAspectRatioSwitched(ratio, cameraId);
    }

    /**
     * After base handling, each plugin's listener field is set to the new params, then
     * stateListener.onStopped is given the same params.
     */
    @Override
    public void onCameraSwitched(CameraHost host, @NonNull CameraParams params)
    {
        super.onCameraSwitched(host, params);
        for (int i = 0; i < plugins.size(); i++)
        {
            CameraPlugin plugin = plugins.get(i);
            plugin.listener = params;
            if ((params instanceof CameraParams)) {
                Camera.Parameters parameters = params.cameraParameters;
            }
        }
        if (this.stateListener != null) {
            this.stateListener.onStopped(this, params);
        }
    }

    /**
     * Clears switchingCamera so that a later switch can proceed, then logs; plugins are not
     * notified.
     */
    @Override
    public void onSwitchFinished()
    {
        this.switchingCamera.set(false);
        ZCoolAccountLogger.debug("Switch camera success.");
        ZCoolAccountLogger.debug("----------------------- Switch Camera Finish ------------------------");
    }

    @Override
    public void onCameraStopped(CameraHost cameraHost) {
        super.onCameraStopped(cameraHost);
    }

    @Override
    public void onCameraPaused(CameraHost cameraHost) {
        super.onCameraPaused(cameraHost);
    }

    @Override
    public void onCameraResumed(CameraHost cameraHost) {
        super.onCameraResumed(cameraHost);
    }

    /**
     * Only plugins are told of the release; the base method is not called here.
     */
    @Override
    public void onCameraReleased() {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onCameraReleased(this);
        }
    }

    @Override
    public void onCameraFailed(CameraHost host, @NonNull MTCamera.CameraError error)
    {
    }

    @Override
    public void onError(MTCamera.CameraError error)
    {
    }

    /**
     * jpegTaken is reset and the picture ratio is checked before stateListener.onStarted is called
     * with this controller's cameraParams.
     */
    @Override
    public void onCameraStarted(CameraHost cameraHost) {
        jpegTaken.set(false);
        checkPictureRatio(cameraParams);
        if (this.stateListener != null) {
            this.stateListener.onStarted(this, this.cameraParams);
        }
    }

    @Override
    public void onCameraIdle(CameraHost cameraHost)
    {
    }

    @Override
    public void onFlashModeChanged(@NonNull MTCamera.FlashMode flashMode)
    {
    }

    @Override
    public void onFocusModeChanged(@NonNull MTCamera.FocusMode focusMode)
    {
    }

    /**
     * Each plugin receives the old and new preview rectangles through onSurfaceChanged.
     */
    @Override
    public void onLayoutPreviewChanged(MTCameraLayout cameraLayout,
                                        Rect oldRect, Rect newRect)
    {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onSurfaceChanged(oldRect, newRect);
        }
    }

    /**
     * Each plugin receives the old and new focus rectangles through onLayoutChanged.
     */
    @Override
    public void onLayoutFocusChanged(MTCameraLayout cameraLayout, Rect oldRect, Rect newRect)
    {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onLayoutChanged(oldRect, newRect);
        }
    }

    @Override
    public void onLayoutCaptureChanged(MTCameraLayout cameraLayout, Rect oldRect, Rect newRect)
    {
    }

    /**
     * Each plugin's onCreate gets the host and the saved state.
     */
    @Override
    public void onCreateCamera(CameraContainer cameraContainer, @Nullable Bundle instant)
    {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onCreate(host, instant);
        }
    }

    /**
     * Disables the orientation listener and clears resumed before closing the camera; no plugin or
     * listener is told.
     */
    @Override
    public void close()
    {
        ZCoolAccountLogger.debug("onPause() called");
        this.orientationListener.disable();
        this.resumed.set(false);
        this.stateCamera.closeCamera();
    }

    /**
     * Plugins get the down and up events and the handled flag before the gesture listener's
     * onSwipe does.
     */
    @Override
    public void onScrollEnd(MotionEvent downEvent, MotionEvent upEvent, boolean handled)
    {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onTouch(downEvent, upEvent, handled);
        }
        if (this.gestureListener != null) {
            this.gestureListener.onSwipe(downEvent, upEvent, handled);
        }
    }

    /**
     * Returns false when there is no gesture listener; otherwise it returns the listener's onDown
     * result.
     */
    @Override
    public boolean onDown(MotionEvent event)
    {
        return gestureListener != null && gestureListener.onDown(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event)
    {
        // A major finger down is reported to the gesture listener as onSingleTapUp.
        return gestureListener != null && gestureListener.onSingleTapUp(event);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event)
    {
        // A major finger up is reported to the gesture listener as onShowPress.
        return gestureListener != null && gestureListener.onShowPress(event);
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent downEvent, MotionEvent upEvent)
    {
        // A tap is reported to the gesture listener as onDoubleTap with both events.
        return gestureListener != null && gestureListener.onDoubleTap(downEvent, upEvent);
    }

}

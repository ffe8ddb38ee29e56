/*
 * Turns a point in view pixels, either a touch or the preview centre, into a focus rectangle and a
 * 1.5 times larger metering rectangle in the camera's -1000 to 1000 area space and passes them to
 * the camera's setAreas. Layout and surface callbacks keep the rectangles that the mapping reads.
 * A priority plus a timed lock, released by a delayed message on a main-looper handler, keeps a
 * touch focus from being replaced at once by a lower-priority request. A FocusViewCallback view
 * found in init is told when focus starts, succeeds, fails or is cancelled.
 */
package com.milera.account.camera.library.focusmanager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.preview.CameraContainer;
import app.camera.preview.CameraPlugin;
import app.camera.dispatch.CameraParams;
import app.camera.task.IdleTask;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.camera.library.MTCameraLayout;
import com.milera.account.utils.ZCoolAccountLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MTCameraFocusManager extends CameraPlugin implements Handler.Callback {


    /**
     * Settings read by the manager's constructor; viewWidth and viewHeight become the focus area
     * size in view pixels.
     */
    public static class FocusConfig {

        public FocusConfig(int viewWidth, int viewHeight) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }

        @IdRes
        public int containerId;

        public int viewWidth;
        public int viewHeight;

        public long autoFocusTimeout = 3000L;
        public long focusLockTimeout = 3000L;

        public @NonNull Action previewMode = Action.NONE;
        public boolean showFocusViewOnPreview = true;

        public @NonNull Action meteringMode = Action.NONE;

        public @NonNull Action touchMode = Action.FOCUS_AND_METERING;
        public boolean showFocusViewOnTouch = true;



    }

    @IdRes
    public int containerId;

    /**
     * Passed as the area size by both callers of autoFocus, and always used for the focus view
     * rectangle.
     */
    public int focusAreaWidth;
    public int focusAreaHeight;

    public long focusLockTimeout = 3000L;

    public MTCameraFocusManager(FocusConfig config, IdleTask idler) {
        new Rect();
        this.containerId = config.containerId;
        this.focusAreaWidth = config.viewWidth;
        this.focusAreaHeight = config.viewHeight;

        this.previewFocusMode = config.previewMode;
        this.showFocusViewOnPreview = config.showFocusViewOnPreview;

        this.touchFocusMode = config.touchMode;
        this.showFocusViewOnTouch = config.showFocusViewOnTouch;

        this.focusLockTimeout = config.focusLockTimeout;
    }

    public boolean focusViewVisible;
    public boolean autoFocusing;

    /**
     * Set after a successful touch focus and cleared by unlockFocus, either from the delayed
     * message or at the start of the next accepted autoFocus; while set, requests below the last
     * priority are refused.
     */
    public final AtomicBoolean focusLocked = new AtomicBoolean(false);

    public final Rect layoutBounds = new Rect();
    public final Rect previewRect = new Rect();
    public final Rect focusViewRect = new Rect();

    /**
     * Priority of the last accepted request: 1 for preview focus, 4 for touch.
     */
    public int focusPriority = 0;

    @NonNull
    public Action previewFocusMode = Action.NONE;
    public boolean showFocusViewOnPreview = true;

    public boolean focusOnPreviewReady = true;

    @NonNull
    public Action touchFocusMode = Action.FOCUS_AND_METERING;
    public boolean showFocusViewOnTouch = true;
    public boolean touchFocusEnabled = true;

    /**
     * Last requested point as fractions of previewRect after rotation, written by mapToFocusPoint.
     */
    public final PointF focusPoint = new PointF(0.0f, 0.0f);

    public FocusViewCallback focusView;

    public final Handler messageHandler = new Handler(Looper.getMainLooper(), this);

    @Override
    public void onCreate(@NonNull CameraContainer container, @Nullable Bundle savedState) {
    }

    @Override
    public void onDestroy() {
        // Requests a centred focus on previewRect at priority 1, the lowest used here; it gives
        // way to a locked touch focus and never locks focus itself.
        if (previewFocusMode != Action.NONE && focusOnPreviewReady) {
            int x = previewRect.centerX();
            int y = previewRect.centerY();
            boolean focusMetering = previewFocusMode == Action.FOCUS_AND_METERING;
            // FOCUS_AND_METERING sets both flags, FOCUS_ONLY or METERING_ONLY sets one, and NONE
            // is excluded above.
            boolean focusOnly = focusMetering || previewFocusMode == Action.FOCUS_ONLY;
            boolean meteringOnly = focusMetering || previewFocusMode == Action.METERING_ONLY;

            boolean success = autoFocus(1,
                    x, y,
                    focusAreaWidth, focusAreaHeight,
                    focusOnly, meteringOnly, showFocusViewOnPreview
            );
            if (success) {
                ZCoolAccountLogger.debug("Try to focus on preview ready.");
            }
        }
    }

    @Override
    public void onLayoutChanged(@NonNull Rect previous, @NonNull Rect next) {
        this.layoutBounds.set(next);
    }

    @Override
    public void onSurfaceChanged(@NonNull Rect previous, @NonNull Rect next) {
        this.previewRect.set(next);
    }

    @Override
    public void onTouch(MotionEvent event, MotionEvent marked, boolean processed) {
        // Only events with processed true reach the focus logic; NONE mode or touchFocusEnabled
        // false also skip it.
        if (touchFocusMode == Action.NONE || touchFocusEnabled == false || processed == false) {
            return;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean focusMetering = touchFocusMode == Action.FOCUS_AND_METERING;
        boolean focusOnly = focusMetering || touchFocusMode == Action.FOCUS_ONLY;
        boolean meteringOnly = focusMetering || touchFocusMode == Action.METERING_ONLY;

        ZCoolAccountLogger.debug("Try to focus on touch.");
        boolean success = autoFocus(4,
                x, y,
                focusAreaWidth, focusAreaHeight,
                focusOnly, meteringOnly, showFocusViewOnTouch
        );
        if (success) {
            // Locks focus for focusLockTimeout, 3000 ms by default; removing any pending unlock
            // message first restarts the timer, so a second touch 2000 ms after the first keeps
            // the lock until 3000 ms after the second.
            long timeMillis = focusLockTimeout;

            synchronized (this) {
                ZCoolAccountLogger.debug("Lock focus: " + timeMillis);
                focusLocked.set(true);
                messageHandler.removeMessages(MESSAGE_UNLOCK_FOCUS);
                messageHandler.sendEmptyMessageDelayed(MESSAGE_UNLOCK_FOCUS, timeMillis);
            }
        }
    }

    private static final int MESSAGE_UNLOCK_FOCUS = 23424;
    @Override
    public synchronized boolean handleMessage(Message msg) {
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage also
        // runs.
        if (msg.what == MESSAGE_UNLOCK_FOCUS) {
            unlockFocus();
        }
        return false;
    }

    public final synchronized void unlockFocus() {
        if (focusLocked.get()) {
            ZCoolAccountLogger.debug("Unlock focus.");

            focusLocked.set(false);
        }
    }

    @Override
    public void init(@NonNull CameraContainer container, @NonNull MTCameraLayout view, Bundle savedState) {
        this.layout = view;
        // The cast throws if the view found under containerId does not implement
        // FocusViewCallback; a null lookup leaves focusView null, and each focus view callback
        // below is then skipped.
        this.focusView = (FocusViewCallback) container.findViewById2(containerId);
    }

    @Override
    public void onOpen(@NonNull MTCamera camera) {
        // Cancels the focus view when it was shown or a focus was in progress, and clears
        // autoFocusing.
        if (focusView != null && (focusViewVisible || autoFocusing)) {
            autoFocusing = false;

            ZCoolAccountLogger.debug("Callback FocusView.onAutoFocusCanceled()");
            focusView.onFocusCanceled();
        }
    }

    @Override
    public void onClose(@NonNull MTCamera camera) {
        // This and the next two callbacks act only when the last accepted request asked to show
        // the focus view, and pass the focusViewRect computed by autoFocus.
        if (focusView != null && focusViewVisible) {
            ZCoolAccountLogger.debug("Callback FocusView.onAutoFocusFailed()");
            focusView.onFocusFailed(focusViewRect);
        }
    }

    @Override
    public void onResume(@NonNull CameraContainer container) {
    }

    @Override
    public void onPause(@NonNull CameraContainer container) {
    }

    @Override
    public void onStart(@NonNull MTCamera camera) {
        if (focusView != null && focusViewVisible) {
            ZCoolAccountLogger.debug("Callback FocusView.onAutoFocusStart()");

            autoFocusing = true;
            focusView.onFocusStart(focusViewRect);
        }
    }

    @Override
    public void onStop(@NonNull MTCamera camera) {
        if (focusView != null && focusViewVisible) {
            ZCoolAccountLogger.debug("Callback FocusView.onAutoFocusSuccess()");

            focusView.onFocusSuccess(focusViewRect);
        }
    }

    public interface FocusViewCallback {
        void onFocusSuccess(@NonNull Rect rectOnWindow);
        void onFocusFailed(@NonNull Rect rectOnWindow);
        void onFocusStart(@NonNull Rect rectOnWindow);
        void onFocusCanceled();
    }


    public synchronized boolean autoFocus(int priority, int x, int y, int width, int height, boolean focus, boolean metering, boolean showFocusView) {
        // Refuses until the inherited listener is set and the camera reports ready; the listener
        // must also be a CameraParams, read below for facing and orientation.
        if (listener == null || camera.isReady() == false) {
            return false;
        }
        // An unlocked manager accepts any priority; while locked only a request at or above the
        // last accepted priority gets through. Example: after a touch at 4 locks focus, a preview
        // request at 1 returns false until the unlock message arrives, while another touch at 4 is
        // accepted.
        if (priority >= focusPriority || focusLocked.get() == false) {
            ZCoolAccountLogger.debug("autoFocus() called with: priority = [" + priority + "], viewX = [" + x + "], viewY = [" + y + "], width = [" + width + "], height = [" + height + "], setFocusArea = [" + focus + "], setMeteringArea = [" + metering + "], showFocusView = [" + showFocusView + "]");

            // Accepting a request clears any touch lock; onTouch sets it again after its own call
            // returns.
            unlockFocus();

            this.focusPriority = priority;
            if (showFocusView) {
                // The focus view rectangle uses view coordinates before the layout offset below,
                // and is left unchanged when showFocusView is false.
                int width2 = this.focusAreaWidth / 2;
                int height2 = this.focusAreaHeight / 2;
                this.focusViewRect.left = x - width2;
                this.focusViewRect.top = y - height2;
                this.focusViewRect.right = x + width2;
                this.focusViewRect.bottom = y + height2;
            }
            this.focusViewVisible = showFocusView;

            mapToFocusPoint(x, y);
            // From here x and y are relative to layoutBounds, the space the matrix below maps
            // into.
            x -= this.layoutBounds.left;
            y -= this.layoutBounds.top;
            int width3 = width / 2;
            int height3 = height / 2;
            RectF focusRect = new RectF();
            focusRect.left = x - width3;
            focusRect.top = y - height3;
            focusRect.right = x + width3;
            focusRect.bottom = y + height3;
            // The metering rectangle has the focus rectangle's centre and 1.5 times its half-size,
            // so with width 200 it spans 300 pixels.
            float factor = 1.5f;
            RectF meteringRect = new RectF();
            meteringRect.left = x - (width3 * factor);
            meteringRect.top = y - (height3 * factor);
            meteringRect.right = x + (width3 * factor);
            meteringRect.bottom = y + (height3 * factor);
            Rect focusArea = new Rect();
            Rect meteringArea = new Rect();

            boolean isFacingFront = ((CameraParams) listener).facing == MTCamera.Facing.FRONT;
            int rotation = ((CameraParams) listener).orientation;
            int surfaceWidth = this.layoutBounds.width();
            int surfaceHeight = this.layoutBounds.height();
            // The matrix maps camera area space onto the layout: mirror for the front camera,
            // rotate by the orientation, scale 2000 units to the layout size and move the origin
            // to its centre; its inverse maps view rectangles back. Example: back camera,
            // orientation 0, layout 1000x2000 at the origin, touch at (500, 1000), size 200x200:
            // focusRect (400, 900, 600, 1100) becomes (-200, -100, 200, 100), and the metering
            // rectangle becomes (-300, -150, 300, 150).
            Matrix matrix = new Matrix();
            Matrix inverse = new Matrix();
            float scaleX = 1.0f;
            if (isFacingFront) {
                scaleX = -1.0f;
            }
            matrix.setScale(scaleX, 1.0f);
            matrix.postRotate(rotation);

            matrix.postScale(surfaceWidth / 2000.0f, surfaceHeight / 2000.0f);
            matrix.postTranslate(surfaceWidth / 2.0f, surfaceHeight / 2.0f);
            matrix.invert(inverse);

            inverse.mapRect(focusRect);
            inverse.mapRect(meteringRect);
            meteringRect.round(meteringArea);
            focusRect.round(focusArea);
            Rect focusLimits = new Rect(-1000, -1000, 1000, 1000);
            int dx;
            int dy;
            // A rectangle that spills past a limit is shifted back inside without changing its
            // size. Example: a focus area from -1100 to -900 on x gets dx 100 and ends at -1000 to
            // -800.
            if (focusArea.left < focusLimits.left) {
                dx = focusLimits.left - focusArea.left;
            } else if (focusArea.right > focusLimits.right) {
                dx = focusLimits.right - focusArea.right;
            } else {
                dx = 0;
            }

            if (focusArea.top < focusLimits.top) {
                dy = focusLimits.top - focusArea.top;
            } else if (focusArea.bottom > focusLimits.bottom) {
                dy = focusLimits.bottom - focusArea.bottom;
            } else {
                dy = 0;
            }

            focusArea.offset(dx, dy);
            // Where the metering area fits on an axis, the focus area's offset is kept.
            if (meteringArea.left < focusLimits.left) {
                dx = focusLimits.left - meteringArea.left;
            } else if (meteringArea.right > focusLimits.right) {
                dx = focusLimits.right - meteringArea.right;
            }

            if (meteringArea.top < focusLimits.top) {
                dy = focusLimits.top - meteringArea.top;
            } else if (meteringArea.bottom > focusLimits.bottom) {
                dy = focusLimits.bottom - meteringArea.bottom;
            }

            meteringArea.offset(dx, dy);
            // A false flag leaves its list null; otherwise the list holds that single area.
            List<MTCamera.MeteringArea> focusAreaList = null;
            List<MTCamera.MeteringArea> meteringAreaList = null;
            if (focus) {
                focusAreaList = new ArrayList<>();
                focusAreaList.add(new MTCamera.MeteringArea(1, focusArea));
            }
            if (metering) {
                meteringAreaList = new ArrayList<>();
                meteringAreaList.add(new MTCamera.MeteringArea(1, meteringArea));
            }

            camera.setAreas(focusAreaList, meteringAreaList);
            return true;
        }
        return false;
    }

    public final void mapToFocusPoint(int x, int y) {
        // Normalises the point to fractions of previewRect and rotates it by order degrees about
        // (0.5, 0.5), which itself stays fixed at any rotation. An empty previewRect divides by
        // zero in float and gives infinite or NaN values, not an exception.
        float[] point = {(float) (x - this.previewRect.left) / this.previewRect.width(), (float) (y - this.previewRect.top) / this.previewRect.height()};
        int rotation = this.order;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, 0.5f, 0.5f);
        matrix.mapPoints(point);
        this.focusPoint.set(point[0], point[1]);
    }


    /**
     * NONE turns a trigger off; the other values pick the focus list, the metering list or both.
     */
    public enum Action {
        NONE,
        FOCUS_ONLY,
        METERING_ONLY,
        FOCUS_AND_METERING
    }


}

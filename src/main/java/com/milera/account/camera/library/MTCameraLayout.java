package com.milera.account.camera.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.account.camera.library.util.MTGestureDetector;

/**
 * The view that holds the camera preview. It places the preview surface (previewView) from the
 * preview size and the preview params, keeps the display area (the part of the surface the user
 * sees), covers the preview while it changes, and passes touches on as gestures.
 */
public class MTCameraLayout extends FrameLayout {

    /**
     * Told when the surface or the display area moves, and of the gestures on the layout.
     */
    public interface CameraLayoutCallback extends MTGestureDetector.GestureListener {
        void onLayoutFocusChanged(MTCameraLayout layout, Rect oldRect, Rect newRect);
        void onLayoutPreviewChanged(MTCameraLayout layout, Rect oldRect, Rect newRect);
        void onLayoutCaptureChanged(MTCameraLayout layout, Rect oldRect, Rect newRect);
        boolean onTouchEvent(MotionEvent event);
        void onCancel(PointF center, MotionEvent origin);
    }

    /**
     * Drawn above the preview; shows the cover colour (and drawable) while the preview changes.
     */
    public static class PreviewCoverView extends View {
        public int coverColor = Color.BLACK;
        @Nullable
        public Drawable coverDrawable;
        public boolean hideOnAnimEnd;
        public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        public PreviewCoverView(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
            animator.setDuration(300);
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (hideOnAnimEnd) {
                        hideOnAnimEnd = false;
                        setBackgroundColor(Color.TRANSPARENT);
                        if (coverDrawable != null) {
                            coverDrawable.setVisible(false, false);
                        }
                        invalidate();
                    }
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (coverDrawable != null && coverDrawable.isVisible()) {
                int w = coverDrawable.getIntrinsicWidth();
                int h = coverDrawable.getIntrinsicHeight();
                int left = (getWidth() - Math.max(w, 0)) / 2;
                int top = (getHeight() - Math.max(h, 0)) / 2;
                coverDrawable.setBounds(left, top, left + Math.max(w, 0), top + Math.max(h, 0));
                coverDrawable.draw(canvas);
            }
        }
    }

    /** The camera preview surface, added by the preview plugin at index 0. */
    public View previewView;
    public PreviewCoverView coverView;
    public boolean previewCoverEnabled = true;

    @Nullable
    private CameraLayoutCallback callback;
    @Nullable
    private MTGestureDetector gestureDetector;
    @Nullable
    private MTGestureDetector extraGestureDetector;
    private MTCamera.PreviewParams previewParams = new MTCamera.PreviewParams();
    private MTCamera.PreviewParams appliedParams;
    @Nullable
    private MTCamera.PreviewSize previewSize;
    private final Rect surfaceRect = new Rect();
    private final Rect displayRect = new Rect();
    private boolean cameraOpened;
    private boolean animEnabled;
    private boolean fpsEnabled;
    private long inputFps;

    public MTCameraLayout(Context context) {
        this(context, null);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coverView = new PreviewCoverView(context);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setCameraLayoutCallback(@Nullable CameraLayoutCallback callback) {
        this.callback = callback;
        gestureDetector = callback == null ? null : new MTGestureDetector(getContext(), callback);
    }

    public void setExtraGestureDetector(@Nullable MTGestureDetector detector) {
        extraGestureDetector = detector;
    }

    public void setPreviewParams(@NonNull MTCamera.PreviewParams params) {
        previewParams = params;
    }

    /** Lays the preview out again with the params last set. */
    public void applyPreviewParams() {
        appliedParams = new MTCamera.PreviewParams(previewParams);
        requestPreviewLayout();
    }

    public void setPreviewSize(@Nullable MTCamera.PreviewSize size) {
        previewSize = size;
    }

    public void applyPreviewSize() {
        requestPreviewLayout();
    }

    public void requestPreviewLayout() {
        requestLayout();
    }

    public void setCameraOpened(boolean opened) {
        cameraOpened = opened;
    }

    public void setAnimEnabled(boolean enabled) {
        animEnabled = enabled;
        if (enabled && previewCoverEnabled && coverView != null && !coverView.animator.isRunning()) {
            coverView.animator.start();
        }
    }

    public void setFpsEnabled(boolean enabled) {
        fpsEnabled = enabled;
        invalidate();
    }

    public void setInputFps(long fps) {
        inputFps = fps;
        if (fpsEnabled) {
            postInvalidate();
        }
    }

    /** True when the params set differ from those the layout was last laid out with. */
    public boolean needsCoverRefresh() {
        return appliedParams == null || !appliedParams.equals(previewParams);
    }

    /** True when the surface computed now differs from the one last laid out. */
    public boolean needsSurfaceUpdate() {
        Rect display = new Rect();
        Rect surface = new Rect();
        computeRects(getWidth(), getHeight(), display, surface);
        return !surface.equals(surfaceRect) || !display.equals(displayRect);
    }

    /**
     * The display area in pixels of the surface (origin at the surface's top left), cut to the
     * surface: the part of a picture taken from that surface that the user saw.
     */
    public RectF getDisplayRectOnSurface() {
        Rect shown = new Rect(displayRect);
        if (surfaceRect.isEmpty() || !shown.intersect(surfaceRect)) {
            return new RectF(0f, 0f, surfaceRect.width(), surfaceRect.height());
        }
        shown.offset(-surfaceRect.left, -surfaceRect.top);
        return new RectF(shown);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect display = new Rect();
        Rect surface = new Rect();
        computeRects(right - left, bottom - top, display, surface);
        if (previewView != null && !surface.isEmpty()) {
            previewView.layout(surface.left, surface.top, surface.right, surface.bottom);
        }
        if (coverView != null && !display.isEmpty()) {
            coverView.layout(display.left, display.top, display.right, display.bottom);
        }
        Rect oldSurface = new Rect(surfaceRect);
        Rect oldDisplay = new Rect(displayRect);
        surfaceRect.set(surface);
        displayRect.set(display);
        if (callback != null) {
            if (!oldSurface.equals(surface)) {
                callback.onLayoutPreviewChanged(this, oldSurface, surface);
            }
            if (!oldDisplay.equals(display)) {
                callback.onLayoutFocusChanged(this, oldDisplay, display);
                callback.onLayoutCaptureChanged(this, oldDisplay, display);
            }
        }
    }

    /**
     * Display area: the room inside the margins, cut to the aspect ratio (height / width; full
     * screen keeps all of it), aligned top (0), centre (1) or bottom (2), moved by previewOffsetY.
     * Surface: the preview size, upright, scaled to cover the display area, aligned the same way
     * by surfaceAlign and moved by surfaceOffsetY.
     */
    private void computeRects(int width, int height, Rect display, Rect surface) {
        MTCamera.PreviewParams p = previewParams;
        int roomLeft = p.previewMarginLeft;
        int roomTop = p.previewMarginTop;
        int roomW = Math.max(0, width - p.previewMarginLeft - p.previewMarginRight);
        int roomH = Math.max(0, height - p.previewMarginTop - p.previewMarginBottom);
        int dispW = roomW;
        int dispH = roomH;
        if (p.aspectRatio != null && p.aspectRatio != MTCamera.AspectRatio.FULL_SCREEN) {
            float ratio = p.aspectRatio.value();
            if (ratio > 0f && !Float.isInfinite(ratio) && !Float.isNaN(ratio)) {
                dispH = Math.min(roomH, Math.round(roomW * ratio));
                dispW = Math.min(roomW, Math.round(dispH / ratio));
            }
        }
        int dispTop = roomTop + alignOffset(p.previewAlign, roomH - dispH) + p.previewOffsetY;
        int dispLeft = roomLeft + (roomW - dispW) / 2;
        display.set(dispLeft, dispTop, dispLeft + dispW, dispTop + dispH);

        if (previewSize == null || previewSize.width <= 0 || previewSize.height <= 0 || dispW == 0 || dispH == 0) {
            surface.set(display);
            return;
        }
        // Camera sizes are landscape; the screen is portrait, so the long side goes down.
        int srcW = Math.min(previewSize.width, previewSize.height);
        int srcH = Math.max(previewSize.width, previewSize.height);
        float scale = Math.max(dispW / (float) srcW, dispH / (float) srcH);
        int surfW = Math.round(srcW * scale);
        int surfH = Math.round(srcH * scale);
        int surfLeft = dispLeft + (dispW - surfW) / 2;
        int surfTop = dispTop + alignOffset(p.surfaceAlign, dispH - surfH) + p.surfaceOffsetY;
        surface.set(surfLeft, surfTop, surfLeft + surfW, surfTop + surfH);
    }

    private static int alignOffset(int align, int free) {
        if (align == 1) {
            return free / 2;
        } else if (align == 2) {
            return free;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (callback != null) {
            handled = callback.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                callback.onCancel(new PointF(event.getX(), event.getY()), event);
            }
        }
        if (extraGestureDetector != null) {
            handled |= extraGestureDetector.onTouchEvent(event);
        }
        if (gestureDetector != null && cameraOpened) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled || callback != null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (fpsEnabled) {
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(Color.GREEN);
            paint.setTextSize(36f);
            canvas.drawText("FPS: " + inputFps, 24f, 48f, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (coverView != null && coverView.animator.isRunning()) {
            coverView.animator.cancel();
        }
        animEnabled = false;
    }
}

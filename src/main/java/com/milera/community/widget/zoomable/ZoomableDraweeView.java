package com.milera.community.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee view whose image can be pinched, dragged and double-tapped: the zoomable controller's
 * transform is applied when drawing; taps and long presses go to the tap listener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private final DefaultZoomableController mZoomableController;
    private final GestureDetector mTapDetector;
    private final GestureDetector.SimpleOnGestureListener mTapListenerWrapper = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mTapListener != null && mTapListener.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mTapListener != null) {
                mTapListener.onLongPress(e);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    };
    private GestureDetector.SimpleOnGestureListener mTapListener;
    private ZoomableController.Listener mZoomableListener;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomableController = DefaultZoomableController.newInstance(context);
        mZoomableController.setListener(transform -> {
            invalidate();
            if (mZoomableListener != null) {
                mZoomableListener.onTransformChanged(transform);
            }
        });
        mTapDetector = new GestureDetector(context, mTapListenerWrapper);
    }

    public ZoomableController getZoomableController() {
        return mZoomableController;
    }

    public void setZoomableListener(ZoomableController.Listener listener) {
        mZoomableListener = listener;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListener = tapListener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        mTapDetector.setIsLongpressEnabled(enabled);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF viewBounds = new RectF(0, 0, right - left, bottom - top);
        mZoomableController.setViewBounds(viewBounds);
        mZoomableController.setImageBounds(viewBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mTapDetector.onTouchEvent(event);
        handled |= mZoomableController.onTouchEvent(event);
        if (mZoomableController.getScaleFactor() > mZoomableController.getMinScaleFactor()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }
}

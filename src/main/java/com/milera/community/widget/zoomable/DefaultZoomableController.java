package com.milera.community.widget.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch to scale (between the minimum and maximum factor) and drag to move; the image is kept
 * covering the view where it is larger and centered where it is smaller.
 */
public class DefaultZoomableController implements ZoomableController, ScaleGestureDetector.OnScaleGestureListener {

    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mTransform = new Matrix();
    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    private final float[] mValues = new float[9];

    private boolean mEnabled = true;
    private Listener mListener;
    private float mMinScaleFactor = 1f;
    private float mMaxScaleFactor = 3f;
    private float mLastX;
    private float mLastY;
    private int mActivePointers;

    public DefaultZoomableController(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public static DefaultZoomableController newInstance(Context context) {
        return new DefaultZoomableController(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public float getScaleFactor() {
        mTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public float getMinScaleFactor() {
        return mMinScaleFactor;
    }

    public void setMinScaleFactor(float minScaleFactor) {
        mMinScaleFactor = minScaleFactor;
    }

    public float getMaxScaleFactor() {
        return mMaxScaleFactor;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        mMaxScaleFactor = maxScaleFactor;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        mImageBounds.set(imageBounds);
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        mViewBounds.set(viewBounds);
    }

    @Override
    public Matrix getTransform() {
        return mTransform;
    }

    public void reset() {
        mTransform.reset();
        notifyChanged();
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onTransformChanged(mTransform);
        }
    }

    /** Scales to the factor around a point of the view (a double tap zooms this way). */
    public void zoomToPoint(float scale, PointF viewPoint) {
        float target = Math.max(mMinScaleFactor, Math.min(mMaxScaleFactor, scale));
        float delta = target / getScaleFactor();
        mTransform.postScale(delta, delta, viewPoint.x, viewPoint.y);
        limitTranslation();
        notifyChanged();
    }

    private void limitTranslation() {
        RectF bounds = new RectF(mImageBounds.isEmpty() ? mViewBounds : mImageBounds);
        mTransform.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.width() <= mViewBounds.width()) {
            dx = mViewBounds.centerX() - bounds.centerX();
        } else if (bounds.left > mViewBounds.left) {
            dx = mViewBounds.left - bounds.left;
        } else if (bounds.right < mViewBounds.right) {
            dx = mViewBounds.right - bounds.right;
        }
        if (bounds.height() <= mViewBounds.height()) {
            dy = mViewBounds.centerY() - bounds.centerY();
        } else if (bounds.top > mViewBounds.top) {
            dy = mViewBounds.top - bounds.top;
        } else if (bounds.bottom < mViewBounds.bottom) {
            dy = mViewBounds.bottom - bounds.bottom;
        }
        mTransform.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != mActivePointers) {
            mLastX = x;
            mLastY = y;
            mActivePointers = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getScaleFactor() > mMinScaleFactor) {
                    mTransform.postTranslate(x - mLastX, y - mLastY);
                    limitTranslation();
                    notifyChanged();
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointers = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScaleFactor();
        float target = Math.max(mMinScaleFactor, Math.min(mMaxScaleFactor, scale * detector.getScaleFactor()));
        float delta = target / scale;
        mTransform.postScale(delta, delta, detector.getFocusX(), detector.getFocusY());
        limitTranslation();
        notifyChanged();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}

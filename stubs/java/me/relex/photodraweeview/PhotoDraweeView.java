// Stand-in for PhotoDraweeView (me.relex:photodraweeview, not served): a Fresco drawee that keeps its
// scale limits and scale (within them), reports taps and scale changes; it does not pinch-zoom.
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private float mMinimumScale = 1.0f;
    private float mMediumScale = 1.75f;
    private float mMaximumScale = 3.0f;
    private float mScale = 1.0f;
    private int mImageWidth;
    private int mImageHeight;
    private OnScaleChangeListener mOnScaleChangeListener;
    private OnViewTapListener mOnViewTapListener;

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getMinimumScale() {
        return mMinimumScale;
    }

    public float getMediumScale() {
        return mMediumScale;
    }

    public float getMaximumScale() {
        return mMaximumScale;
    }

    public void setMaximumScale(float maximumScale) {
        if (maximumScale <= mMediumScale) {
            throw new IllegalArgumentException("maximumScale must be greater than mediumScale");
        }
        mMaximumScale = maximumScale;
    }

    public void setMediumScale(float mediumScale) {
        if (mediumScale <= mMinimumScale || mediumScale >= mMaximumScale) {
            throw new IllegalArgumentException("mediumScale must lie between minimumScale and maximumScale");
        }
        mMediumScale = mediumScale;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale, boolean animate) {
        float next = Math.max(mMinimumScale, Math.min(mMaximumScale, scale));
        if (next != mScale) {
            float factor = next / mScale;
            mScale = next;
            if (mOnScaleChangeListener != null) {
                mOnScaleChangeListener.onScaleChange(factor, getWidth() / 2f, getHeight() / 2f);
            }
        }
    }

    public void update(int imageInfoWidth, int imageInfoHeight) {
        mImageWidth = imageInfoWidth;
        mImageHeight = imageInfoHeight;
        mScale = mMinimumScale;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        mOnScaleChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mOnViewTapListener = listener;
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnViewTapListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            mOnViewTapListener.onViewTap(this, event.getX(), event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }
}

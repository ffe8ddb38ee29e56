package com.milera.community.app.compat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Wraps a text whose lines fold ({@link MaxLineViewHelper}): after each layout it tells the
 * helper, which can then read the text's full line count.
 */
public class MaxLineViewFrameLayout extends FrameLayout {

    interface OnLayoutListener {
        void onLayoutDone();
    }

    @Nullable
    private OnLayoutListener mOnLayoutListener;

    public MaxLineViewFrameLayout(Context context) {
        super(context);
    }

    public MaxLineViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLineViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setOnLayoutListener(@Nullable OnLayoutListener onLayoutListener) {
        mOnLayoutListener = onLayoutListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOnLayoutListener != null) {
            mOnLayoutListener.onLayoutDone();
        }
    }
}

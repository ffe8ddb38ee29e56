/*
 * Extends R2lrLayout so that each time a horizontal offset is applied, it asks its ancestors not
 * to intercept touch events. This keeps an enclosing scrolling container from taking over a
 * horizontal drag.
 */
package com.milera.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.milera.community.app.compat.widget.r2lr.R2lrLayout;

/**
 * 左右滑动时请求父容器不要拦截触摸事件.
 */
public class FixR2lrLayout extends R2lrLayout {

    public FixR2lrLayout(Context context) {
        super(context);
    }

    public FixR2lrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixR2lrLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixR2lrLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public float applyOffsetXDiff(float xDiff) {
        // Repeated on every offset step rather than once, because ViewGroup clears this flag at
        // the start of each new gesture.
        requestParentDisallowInterceptTouchEvent();
        return super.applyOffsetXDiff(xDiff);
    }

    public void requestParentDisallowInterceptTouchEvent() {
        ViewParent parent = getParent();
        // The parent is null while the view is detached, and then nothing is requested.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
}

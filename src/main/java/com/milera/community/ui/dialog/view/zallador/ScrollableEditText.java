/*
 * An edit text that keeps touch drags for itself whenever its text can scroll, so a scrolling
 * parent does not take the gesture.
 */
package com.milera.community.ui.dialog.view.zallador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.LinkedHashMap;

/**
 * 可滑动 edittext
 */
public final class ScrollableEditText extends AppCompatEditText {

    public ScrollableEditText(Context context, AttributeSet attr) {
        super(context, attr);
        new LinkedHashMap<>();
    }

    @SuppressLint(value = "ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each axis is checked in both directions, so the request is still made when the text sits
        // at one end but can scroll back.
        if(this.canScrollVertically(1) || this.canScrollVertically(-1)) {
            //若editText里面文字可以滑动，则不让父布局拦截事件
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if(this.canScrollHorizontally(1) || this.canScrollHorizontally(-1)){
            //若editText里面文字可以滑动，则不让父布局拦截事件
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Replaces the app bar's default behavior so that a finger touching down stops any fling the bar
 * is still running. On ACTION_DOWN it reads the inherited scroller field by reflection and aborts
 * it if it is an OverScroller, then leaves interception to the parent behavior.
 */
package com.milera.community.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * 重写AppBarLayout.Behavior，在按下时中止AppBarLayout正在进行的fling
 */
public class FixBehavior extends AppBarLayout.Behavior {

    public FixBehavior() {
        super();
    }

    /**
     * Needed when the behavior is declared in a layout, where CoordinatorLayout creates it through
     * this signature.
     */
    public FixBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Object scroller = null;
            try {
                // Walk up from the runtime class to the class that declares the scroller field,
                // so subclasses are handled too. Any failure is only printed,
                // and touch handling continues.
                Field field = null;
                for (Class<?> c = getClass(); c != null && field == null; c = c.getSuperclass()) {
                    try {
                        field = c.getDeclaredField("scroller");
                    } catch (NoSuchFieldException ignored) {
                    }
                }
                field.setAccessible(true);
                scroller = field.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null value, or a value of any other type, is left alone.
            if (scroller != null) {
                if (scroller instanceof OverScroller) {
                    ((OverScroller) scroller).abortAnimation();
                }
            }
        }
        // Delegates in every case, so stopping the fling does not change what is intercepted.
        return super.onInterceptTouchEvent(parent, child, ev);
    }

}

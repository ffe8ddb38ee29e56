/*
 * Frame layout whose reported minimum height is the normal minimum plus the top value of
 * getLastSystemInsets(), so a 48px minimum with a 24px top inset reports 72px.
 */
package com.milera.community.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.inkstone.ext.widget.SystemInsetsFrameLayout;

public class TopInsetMinHeightFrameLayout extends SystemInsetsFrameLayout {

    public TopInsetMinHeightFrameLayout(Context context) {
        super(context);
    }

    public TopInsetMinHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopInsetMinHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopInsetMinHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getMinimumHeight() {
        return super.getMinimumHeight() + getLastSystemInsets().top;
    }
}

package com.milera.inkstone.ext.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A FrameLayout that takes the system window insets (its helper pads it and remembers them).
 */
public class SystemInsetsFrameLayout extends FrameLayout {

    private final SystemInsetsLayoutHelper mSystemInsetsLayoutHelper;

    public SystemInsetsFrameLayout(Context context) {
        this(context, null);
    }

    public SystemInsetsFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemInsetsFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SystemInsetsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mSystemInsetsLayoutHelper = createFitInsetsLayoutHelper();
        setFitsSystemWindows(true);
    }

    protected SystemInsetsLayoutHelper createFitInsetsLayoutHelper() {
        return new SystemInsetsLayoutHelper(this);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        mSystemInsetsLayoutHelper.dispatchSystemInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets.consumeSystemWindowInsets();
    }

    @NonNull
    public Rect getLastSystemInsets() {
        return mSystemInsetsLayoutHelper.getLastSystemInsets();
    }
}

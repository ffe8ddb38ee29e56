package com.milera.community.widget.design;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * The app bar of the profile screens: the design library's AppBarLayout that also tells the top
 * system-window inset it lays its children under (the status bar when drawn edge to edge).
 */
public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {

    public AppBarLayout(Context context) {
        super(context);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTopInset() {
        if (!ViewCompat.getFitsSystemWindows(this)) {
            return 0;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);
        return insets != null ? insets.getSystemWindowInsetTop() : 0;
    }
}

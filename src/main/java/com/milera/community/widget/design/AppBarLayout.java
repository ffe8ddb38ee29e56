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

    /** Offset changes as this app bar (not the library's base type) reports them. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final java.util.Map<OnOffsetChangedListener, com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener> mListeners = new java.util.HashMap<>();

    public void addOnOffsetChangedListener(final OnOffsetChangedListener listener) {
        if (listener == null || mListeners.containsKey(listener)) {
            return;
        }
        com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener wrapper =
                (appBarLayout, verticalOffset) -> listener.onOffsetChanged(AppBarLayout.this, verticalOffset);
        mListeners.put(listener, wrapper);
        super.addOnOffsetChangedListener(wrapper);
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener wrapper = mListeners.remove(listener);
        if (wrapper != null) {
            super.removeOnOffsetChangedListener(wrapper);
        }
    }

    public int getTopInset() {
        if (!ViewCompat.getFitsSystemWindows(this)) {
            return 0;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);
        return insets != null ? insets.getSystemWindowInsetTop() : 0;
    }
}

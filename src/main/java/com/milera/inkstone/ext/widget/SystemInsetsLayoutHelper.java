package com.milera.inkstone.ext.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Keeps the last system window insets (status bar, navigation bar, soft keyboard) a layout got,
 * and lays its content inside them.
 */
public class SystemInsetsLayoutHelper {

    private final View mView;
    private final Rect mLastSystemInsets = new Rect();

    public SystemInsetsLayoutHelper(@NonNull View view) {
        mView = view;
    }

    /**
     * Stores the insets and pads the view with them; returns the stored insets.
     */
    public Rect dispatchSystemInsets(int left, int top, int right, int bottom) {
        mLastSystemInsets.set(left, top, right, bottom);
        mView.setPadding(left, top, right, bottom);
        return mLastSystemInsets;
    }

    @NonNull
    public Rect getLastSystemInsets() {
        return mLastSystemInsets;
    }
}

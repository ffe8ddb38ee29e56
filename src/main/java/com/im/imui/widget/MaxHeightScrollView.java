/*
 * Scroll view whose height can be capped by the maxHeight attribute; content shorter than the cap
 * keeps its own height, and taller content scrolls inside the cap.
 */
package com.im.imui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.im.imui.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MaxHeightScrollView extends ScrollView {

    @NonNull
    private final Map cacheViews;

    public int maxHeight;

    public MaxHeightScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.cacheViews = new LinkedHashMap();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // match_parent and wrap_content come back as negative values here, so they leave the
            // cap off.
            maxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, maxHeight);
            typedArray.recycle();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced rather than combined: with maxHeight 300, 500 px of
        // content measures 300 and 100 px measures 100.
        int height = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, height);
    }
}

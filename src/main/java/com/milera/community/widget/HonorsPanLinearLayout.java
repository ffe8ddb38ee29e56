/*
 * Lays children out in a horizontal LinearLayoutCompat with transparent square gaps between them
 * and symmetric vertical padding. Both are sized from the layout's minimum height at construction
 * time.
 */
package com.milera.community.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

public class HonorsPanLinearLayout extends LinearLayoutCompat {

    public HonorsPanLinearLayout(Context context) {
        super(context);
        init();
    }

    public HonorsPanLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HonorsPanLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        // The minimum height comes from the constructor's attributes and is read only once here.
        // Without a minHeight it is 0, so there are no gaps and no padding; with 100 px, the gaps
        // are 12 px and the padding 8 px top and bottom.
        int height = getMinimumHeight();
        int dividerSize = (int) (height * 0.12f);
        final int finalDividerSize = dividerSize;
        int padding = (int) (height * 0.08f);
        setPadding(0, padding, 0, padding);
        // A transparent ColorDrawable has no intrinsic size, and LinearLayoutCompat sizes dividers
        // from it, so both dimensions are overridden to make a visible gap.
        setDividerDrawable(new ColorDrawable(Color.TRANSPARENT) {
            @Override
            public int getIntrinsicWidth() {
                return finalDividerSize;
            }

            @Override
            public int getIntrinsicHeight() {
                return finalDividerSize;
            }
        });
    }
}

/*
 * Lays children out in a horizontal LinearLayoutCompat with transparent square gaps between them,
 * each 35% of the layout's minimum height, and no extra padding.
 */
package com.milera.community.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

public class HonorsPanLinearLayoutLargeDivider extends LinearLayoutCompat {

    public HonorsPanLinearLayoutLargeDivider(Context context) {
        super(context);
        init();
    }

    public HonorsPanLinearLayoutLargeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HonorsPanLinearLayoutLargeDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        // Read once at construction; e.g. a 100 px minHeight gives 35 px gaps, and a missing
        // minHeight gives none.
        int height = getMinimumHeight();
        int dividerSize = (int) (height * 0.35f);
        final int finalDividerSize = dividerSize;
        // LinearLayoutCompat sizes dividers by intrinsic size, which a plain transparent
        // ColorDrawable lacks, so both dimensions return the computed gap.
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

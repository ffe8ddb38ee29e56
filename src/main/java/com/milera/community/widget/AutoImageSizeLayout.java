/*
 * Measures itself to a target box given through setTargetSize, scaling the box down proportionally
 * when the parent offers less width and never enlarging it. Until both target dimensions differ
 * from -1, it measures exactly like a plain FrameLayout. Once they are set, both resulting specs
 * are EXACTLY, so children are measured against the computed box.
 */
package com.milera.community.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * 按目标(图片)尺寸测量; 可用宽度小于目标宽度时按比例缩小.
 */
public class AutoImageSizeLayout extends FrameLayout {

    /**
     * -1 means "unset". These fields are public and writable, but only setTargetSize triggers a
     * relayout.
     */
    public int mTargetWidth = -1;
    public int mTargetHeight = -1;

    public AutoImageSizeLayout(Context context) {
        super(context);
        init();
    }

    public AutoImageSizeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoImageSizeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoImageSizeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {

    }

    public void setTargetSize(int width, int height) {
        // Skips a layout pass when the size has not changed.
        if (mTargetWidth != width || mTargetHeight != height) {
            mTargetWidth = width;
            mTargetHeight = height;

            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTargetWidth != -1 && mTargetHeight != -1) {
            int widthEquipMode = MeasureSpec.EXACTLY;
            int widthEquipSize;
            int heightEquipMode = MeasureSpec.EXACTLY;
            int heightEquipSize;

            // Only the size of the width spec is used and its mode is ignored, so an UNSPECIFIED
            // spec with size 0 takes the scaled branch and yields 0x0.
            int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

            // Any zero target dimension collapses to 0x0, which also keeps mTargetWidth out of the
            // division below.
            if (mTargetWidth == 0 || mTargetHeight == 0) {
                widthEquipSize = 0;

                heightEquipSize = 0;
            } else if (measureWidth >= mTargetWidth) {
                widthEquipSize = mTargetWidth;
                heightEquipSize = mTargetHeight;

            } else {
                if (measureWidth <= 0) {
                    measureWidth = 0;

                }

                int availHeight;
                if (measureWidth <= 0) {
                    availHeight = 0;
                } else {
                    // Scales the height by the same ratio as the width, in float, then truncates;
                    // e.g. target 800x600 with 400 px available gives 400 * 600 / 800 = 300 px.
                    availHeight = (int) (measureWidth
                            * 1f
                            * mTargetHeight
                            / mTargetWidth);
                }

                widthEquipSize = measureWidth;

                heightEquipSize = availHeight;


            }

            int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthEquipSize, widthEquipMode);
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightEquipSize, heightEquipMode);
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * Splits horizontal width between exactly two children. Each onMeasure first resets both children
 * to wrap_content with no weight and measures once. If their combined width reaches this layout's
 * measured width, the left child gets width 0 and weight 1, so it takes whatever the right child
 * leaves, and the layout is measured a second time. Otherwise both keep their natural widths and
 * no second pass runs. With any other child count, it behaves as a plain horizontal LinearLayout.
 */
package com.milera.community.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import timber.log.Timber;

/**
 *
 * 处理左右两个子view的水平宽度分配问题。
 *
 * 两个子view总宽度不小于父容器时，左侧子view占用剩余空间(weight = 1)，右侧保持自身宽度；
 * 否则两个子view都按自身宽度布局。
 *
 */
public class AutoWeightLinearLayout extends LinearLayout  {

    public AutoWeightLinearLayout(Context context) {
        super(context);
        init();
    }

    public AutoWeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoWeightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoWeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        // Orientation is forced to horizontal whatever the XML says, since the width-splitting
        // logic assumes a row.
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without this reset, a left child left weighted from a previous pass would fill the
        // remaining space, and the sum would always equal the parent width, so the layout could
        // never return to natural widths.
        resetChildLayout();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the reset, the "fits" branch finds nothing to change, so a second measure happens
        // only when the weighted arrangement is chosen.
        if (needAdjustMeasure()) {
            Timber.v("needAdjustMeasure true");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            Timber.v("needAdjustMeasure false");
        }
    }

    /**
     * 在测量前重置左右娃的布局方式,
     * 以便于在基准测量时左右娃方式一致.
     */
    private void resetChildLayout() {
        int childCount = getChildCount();
        if (childCount != 2) {
            return;
        }
        View leftChild = getChildAt(0);
        View rightChild = getChildAt(1);
        LayoutParams lp0 = (LayoutParams) leftChild.getLayoutParams();
        LayoutParams lp1 = (LayoutParams) rightChild.getLayoutParams();

        // Params are edited in place without requestLayout, since this runs inside the measure
        // pass that will use them.
        lp0.width = LayoutParams.WRAP_CONTENT;
        lp0.weight = 0f;
        lp1.width = LayoutParams.WRAP_CONTENT;
        lp1.weight = 0f;
    }

    private boolean needAdjustMeasure() {
        int childCount = getChildCount();
        if (childCount != 2) {
            Timber.v("child count not 2");
            return false;
        }
        View leftChild = getChildAt(0);
        View rightChild = getChildAt(1);
        // Width from the first pass; e.g. parent 300 with children 200 + 150 = 350 takes the
        // weighted branch.
        int parentW = getMeasuredWidth();

        int childLeftW = leftChild.getMeasuredWidth();
        int childRightW = rightChild.getMeasuredWidth();

        LayoutParams lp0 = (LayoutParams) leftChild.getLayoutParams();
        LayoutParams lp1 = (LayoutParams) rightChild.getLayoutParams();

        boolean changed = false;

        // ">=" sends an exact fit to the weighted branch as well; e.g. parent 300 with children
        // 180 + 120.
        if (childLeftW + childRightW >= parentW) {

            if (lp1.width != LayoutParams.WRAP_CONTENT) {
                lp1.width = LayoutParams.WRAP_CONTENT;
                changed = true;
            }
            if (lp1.weight != 0f) {
                lp1.weight = 0;
                changed = true;
            }

            // Width 0 plus weight 1 makes LinearLayout give the left child exactly the space left
            // after the right child.
            if (lp0.width != 0) {
                lp0.width = 0;
                changed = true;
            }

            if (lp0.weight != 1) {
                lp0.weight = 1;
                changed = true;
            }
        } else {
            if (lp1.width != LayoutParams.WRAP_CONTENT) {
                lp1.width = LayoutParams.WRAP_CONTENT;
                changed = true;
            }

            if (lp1.weight != 0f) {
                lp1.weight = 0;
                changed = true;
            }

            if (lp0.width != LayoutParams.WRAP_CONTENT) {
                lp0.width = LayoutParams.WRAP_CONTENT;
                changed = true;
            }

            if (lp0.weight != 0) {
                lp0.weight = 0;
                changed = true;
            }
        }
        return changed;
    }
}

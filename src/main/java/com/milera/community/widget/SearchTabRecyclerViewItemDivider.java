/*
 * Supplies a preconfigured SpaceDividerItemDecoration: a 0.5dp light-grey divider with zero top
 * and bottom areas, inset on the left and right through the position hook.
 */
package com.milera.community.widget;

import androidx.core.content.ContextCompat;

import com.milera.community.R;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;

public class SearchTabRecyclerViewItemDivider extends SpaceDividerItemDecoration {

    private static final int TOP_AREA = 0;
    private static final int BOTTOM_AREA = TOP_AREA;

    private static final int DIVIDER_SIZE = DimenUtil.dp2px(0.5f);
    private static final int DIVIDER_COLOR = ContextCompat.getColor(ContextUtil.getContext(), R.color.zcool_color_pan_grey_light);
    private static final int DIVIDER_MARGIN = DimenUtil.dp2px(20);

    public SearchTabRecyclerViewItemDivider() {
        super(1, TOP_AREA, BOTTOM_AREA,
                DIVIDER_SIZE, DIVIDER_COLOR);
    }

    @Override
    protected int[] adjustVerticalDividerPosition(int left, int top, int right, int bottom) {
        // Returns {left, top, right, bottom} narrowed by DIVIDER_MARGIN on each side; e.g. left 0
        // and right W become DIVIDER_MARGIN and W − DIVIDER_MARGIN, with top and bottom unchanged.
        return new int[]{left + DIVIDER_MARGIN, top, right - DIVIDER_MARGIN, bottom};
    }
}

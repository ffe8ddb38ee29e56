/*
 * Supplies a preconfigured SpaceDividerItemDecoration: it passes 1, zero top and bottom areas, a
 * 10dp divider size and a grey-white color resource to the parent constructor.
 */
package com.milera.community.widget;

import androidx.core.content.ContextCompat;

import com.milera.community.R;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;

@Deprecated
public class FeedRecyclerViewItemDivider extends SpaceDividerItemDecoration {

    private static final int TOP_AREA = 0;
    private static final int BOTTOM_AREA = TOP_AREA;

    /**
     * Both values are resolved once, when the class is first loaded, through the context held by
     * ContextUtil.
     */
    private static final int DIVIDER_SIZE = DimenUtil.dp2px(10);
    private static final int DIVIDER_COLOR = ContextCompat.getColor(ContextUtil.getContext(), R.color.zcool_color_pan_white_grey);

    public FeedRecyclerViewItemDivider() {
        super(1, TOP_AREA, BOTTOM_AREA,
                DIVIDER_SIZE, DIVIDER_COLOR);
    }
}

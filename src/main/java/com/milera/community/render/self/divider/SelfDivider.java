/*
 * Maps a divider type code to the height, color and side insets used to draw it, so views that
 * stack dividers share one table of looks. Each lookup is a switch on the code, and an unknown
 * code gets height 0, the default color and no inset. The sizes and colors are computed once, when
 * the class is first loaded, and the colors are read through ContextUtil.getContext(), so that
 * context must already be available by then.
 */
package com.milera.community.render.self.divider;

import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.milera.community.R;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;

public class SelfDivider {

    /**
     * The type codes are distinct ints rather than an enum, so callers can pass them in plain int
     * arrays; any other int is accepted and falls to each switch's default result.
     */
    public interface Type {
        // 竖向空白区域(带背景)
        int HORIZONTAL_AREA_MATCH_WHITE = 5;
        // 竖向空白区域
        int HORIZONTAL_AREA_MATCH = 3;
        
        // 横向分隔线: 满宽
        int HORIZONTAL_LINE_MATCH = 1;
        // 横向分隔线: 带边距
        int HORIZONTAL_LINE_MARGIN = 2;
        // 横向分隔线: 带边距(左)
        int HORIZONTAL_LINE_MARGIN_LEFT = 4;
    }

    public static final int SIZE_LINE = DimenUtil.dp2px(0.5f);
    public static final int SIZE_AREA = DimenUtil.dp2px(10.0f);
    public static final int SIZE_MARGIN = DimenUtil.dp2px(20.0f);

    public static final int COLOR_LINE = ContextCompat.getColor(ContextUtil.getContext(), R.color.zcool_color_pan_grey_light);
    public static final int COLOR_AREA = ContextCompat.getColor(ContextUtil.getContext(), R.color.zcool_color_pan_divider_area);
    public static final int COLOR_DEFAULT = ContextCompat.getColor(ContextUtil.getContext(), R.color.zcool_window_background);

    /**
     * Area types take SIZE_AREA and line types take SIZE_LINE, so the height of a stack of
     * dividers is the sum of these per-type heights.
     */
    public static int getDividerHeight(int type) {
        int height = 0;
        switch (type) {
            case Type.HORIZONTAL_AREA_MATCH:
            case Type.HORIZONTAL_AREA_MATCH_WHITE:
                height = SIZE_AREA;
                break;
            case Type.HORIZONTAL_LINE_MATCH:
            case Type.HORIZONTAL_LINE_MARGIN:
            case Type.HORIZONTAL_LINE_MARGIN_LEFT:
                height = SIZE_LINE;
                break;
        }
        return height;
    }

    // 只对 LINE 有效
    public static Rect getDividerMargin(int type) {
        // Returns a new Rect on each call with only left and right set; a full-width line and
        // every other type get null, which callers treat as no inset.
        Rect margin = null;
        switch (type) {
            case Type.HORIZONTAL_LINE_MARGIN:
                margin = new Rect(SIZE_MARGIN, 0, SIZE_MARGIN, 0);
                break;
            case Type.HORIZONTAL_LINE_MARGIN_LEFT:
                margin = new Rect(SIZE_MARGIN, 0, 0, 0);
                break;
        }
        return margin;
    }

    public static int getDividerColor(int type) {
        int color = COLOR_DEFAULT;
        switch (type) {
            case Type.HORIZONTAL_AREA_MATCH:
                color = COLOR_AREA;
                break;
            case Type.HORIZONTAL_AREA_MATCH_WHITE:
                color = COLOR_DEFAULT;
                break;
            case Type.HORIZONTAL_LINE_MATCH:
            case Type.HORIZONTAL_LINE_MARGIN:
            case Type.HORIZONTAL_LINE_MARGIN_LEFT:
                color = COLOR_LINE;
                break;
        }
        return color;
    }

}

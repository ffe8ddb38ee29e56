/*
 * Draws a row of page-indicator dots over a ViewPager. init fixes the dot radius, gap, bottom
 * margin and two colors once, and each draw pass paints the pages first, then one circle per
 * adapter page with the current item highlighted. No dots appear when there is no adapter or it
 * reports zero pages.
 */
package com.milera.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

import com.milera.androidxx.util.DimenUtil;

public class RecommendFocusViewPager extends ViewPager {
    private static final String TAG = "RecommendFocusViewPager";

    public RecommendFocusViewPager(Context context) {
        super(context);
        init(context);
    }

    public RecommendFocusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int pointR;
    private int pointDivider;
    private int pointMarginBottom;
    private int pointColorDefault;
    private int pointColorSelected;
    private Paint pointPaint;

    private void init(Context context) {
        pointR = DimenUtil.dp2px(4);
        pointDivider = DimenUtil.dp2px(6);
        pointMarginBottom = DimenUtil.dp2px(10);

        // Read as an ARGB color, Integer.MAX_VALUE is white at about half opacity, so unselected
        // dots are dimmer than the opaque white selected one.
        pointColorDefault = Integer.MAX_VALUE;
        pointColorSelected = 0xFFFFFFFF;
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn before the dots so the dots sit on top of the pages.
        super.draw(canvas);

        PagerAdapter adapter = getAdapter();
        if(adapter != null) {
            int count = adapter.getCount();
            if(count > 0) {

                // Clamped into 0..count-1 so exactly one dot is highlighted.
                int position = getCurrentItem();
                if (position < 0) {
                    position = 0;
                }
                if (position >= count) {
                    position = count - 1;
                }

                int allw = count * pointR * 2 + pointDivider * (count - 1);
                // Centers the row and adds scrollX because the canvas is scrolled along with the
                // pages; e.g. radius 8 and gap 12 give 3*16+2*12=72 px for three dots, so on a 360
                // px view the first center is at 152 plus the scroll offset.
                int startx = (getWidth() - allw) / 2 + pointR + getScrollX();
                int starty = getHeight() - pointMarginBottom - pointR;

                for (int i = 0; i < count; i++) {
                    final int color;
                    if (i == position) {
                        color = pointColorSelected;
                    } else {
                        color = pointColorDefault;
                    }
                    pointPaint.setColor(color);
                    canvas.drawCircle(startx + (pointR * 2 + pointDivider) * i, starty, pointR, pointPaint);
                }
            }
        }
    }
}

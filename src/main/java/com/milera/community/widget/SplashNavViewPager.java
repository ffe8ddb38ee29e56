/*
 * Paints indicator dots over a ViewPager with a larger radius, gap and bottom margin, and hides
 * them on the last page. Each draw pass renders the pages, clamps the current item into range and,
 * unless it is the final page, draws one circle per page, the current one in opaque white.
 */
package com.milera.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

import com.milera.androidxx.util.DimenUtil;

public class SplashNavViewPager extends ViewPager {
    private static final String TAG = "SplashNavViewPager";

    public SplashNavViewPager(Context context) {
        super(context);
        init(context);
    }

    public SplashNavViewPager(Context context, AttributeSet attrs) {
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
        pointR = DimenUtil.dp2px(6);
        pointDivider = DimenUtil.dp2px(9);
        pointMarginBottom = DimenUtil.dp2px(30);

        // Integer.MAX_VALUE read as ARGB is white at roughly half opacity, used for the unselected
        // dots.
        pointColorDefault = Integer.MAX_VALUE;
        pointColorSelected = 0xFFFFFFFF;
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        PagerAdapter adapter = getAdapter();
        if(adapter != null) {
            int count = adapter.getCount();
            if(count > 0) {

                int position = getCurrentItem();
                if (position < 0) {
                    position = 0;
                }
                if (position >= count) {
                    position = count - 1;
                }

                // With four pages, dots show on pages 0 to 2 and vanish on page 3; a single-page
                // adapter never shows them, because its only page is also the last.
                if(position != count - 1) { // 最后一页不显示指示点
                    int allw = count * pointR * 2 + pointDivider * (count - 1);
                    // Adding scrollX keeps the centered row fixed on screen while the canvas
                    // scrolls with the pages.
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
}

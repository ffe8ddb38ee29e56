/*
 * Pager that paints one dot per adapter page on top of its pages, with the current page's dot in
 * yellow and the rest in white. The row is centred horizontally near the bottom. No dots appear
 * when drawing is turned off, with no adapter, or with fewer than two pages.
 */
package com.milera.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import com.milera.androidxx.util.DimenUtil;

public class YellowIndicatorViewPager extends FixViewPager {

    /**
     * Dot radius; each dot is twice this wide.
     */
    private int mPointSize;
    /**
     * Space between the edges of neighbouring dots.
     */
    private int mPointDividerSize;
    /**
     * Space from the bottom edge to the bottom of the dots.
     */
    private int mPointMarginBottom;
    private int mPointColorDefault;
    private int mPointColorSelected;

    private boolean mDrawIndicator = true;
    /**
     * When false, no dots are drawn while the last page is current.
     */
    private boolean mDrawLastPageIndicator;

    private Paint mPointPaint;

    public YellowIndicatorViewPager(Context context) {
        super(context);
        init();
    }

    public YellowIndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPointSize = DimenUtil.dp2px(3);
        mPointDividerSize = DimenUtil.dp2px(12);
        mPointMarginBottom = DimenUtil.dp2px(10);
        mPointColorDefault = Color.WHITE;
        mPointColorSelected = 0xFFFFE300;
        mDrawLastPageIndicator = true;
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
    }

    public void setDrawIndicator(boolean drawIndicator) {
        mDrawIndicator = drawIndicator;
    }

    public boolean isDrawIndicator() {
        return mDrawIndicator;
    }

    /**
     * Overriding draw instead of onDraw paints the dots after the children, so pages never cover
     * them.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!mDrawIndicator) {
            return;
        }

        PagerAdapter pagerAdapter = getAdapter();
        if (pagerAdapter == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        if (count <= 1) {
            return;
        }
        // The index is clamped into 0..count-1 so exactly one dot is highlighted.
        int currentItem = getCurrentItem();
        if (currentItem < 0) {
            currentItem = 0;
        }
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        boolean lastPage = currentItem == count - 1;
        if (!mDrawLastPageIndicator && lastPage) {
            return;
        }

        // Example: width 720, radius 6, gap 24, three pages: the row is 36 + 48 = 84 wide, so the
        // first centre is 318 + 6 = 324, and the next are 36 apart. Adding getScrollX keeps the
        // row fixed on screen while the canvas scrolls with the pages.
        int x0 = (getWidth() - (mPointSize * 2 * count + mPointDividerSize * (count - 1))) / 2 + mPointSize + getScrollX();
        int y0 = getHeight() - mPointMarginBottom - mPointSize;
        for (int i = 0; i < count; i++) {
            int color = i == currentItem ? mPointColorSelected : mPointColorDefault;
            mPointPaint.setColor(color);
            canvas.drawCircle(x0 + i * (mPointSize * 2 + mPointDividerSize), y0, mPointSize, mPointPaint);
        }

    }

}

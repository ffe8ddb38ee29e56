/*
 * A FixViewPager that paints a centred row of dots near its bottom edge after its normal drawing,
 * one dot per adapter page. The current page's dot is opaque white and the others are
 * half-transparent white. Sizes and colours are fixed in init(), and setDrawIndicator switches the
 * dots on or off. No dots are drawn without an adapter, with no pages, or while the last page is
 * selected.
 */
package com.milera.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import com.milera.androidxx.util.DimenUtil;

public class SimpleIndicatorViewPager extends FixViewPager {

    /**
     * 默认点的大小 单位: px
     */
    private int mPointSize;
    /**
     * 点的间隔尺寸 单位: px
     */
    private int mPointDividerSize;
    /**
     * 点距离底部的距离 单位: px
     */
    private int mPointMarginBottom;
    /**
     * 未选定状态下的点的颜色
     */
    private int mPointColorDefault;
    /**
     * 选定状态下的点的颜色
     */
    private int mPointColorSelected;
    /**
     * 是否绘制最后一页的Indicator
     */
    private boolean mDrawLastPageIndicator;

    private Paint mPointPaint;

    /**
     * Starts true, so dots are drawn until setDrawIndicator(false) is called.
     */
    private boolean mDrawIndicator = true;

    public SimpleIndicatorViewPager(Context context) {
        super(context);
        init();
    }

    public SimpleIndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPointSize = DimenUtil.dp2px(6);
        mPointDividerSize = DimenUtil.dp2px(9);
        mPointMarginBottom = DimenUtil.dp2px(30);
        // Colours are ARGB; alpha 0x7f makes unselected dots about half-transparent.
        mPointColorDefault = 0x7fffffff;
        mPointColorSelected = 0xffffffff;

        // With false, the whole row is hidden while the last page is selected; nothing in this
        // class sets it to true.
        mDrawLastPageIndicator = false;

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
    }

    public void setDrawIndicator(boolean drawIndicator) {
        mDrawIndicator = drawIndicator;
    }

    public boolean isDrawIndicator() {
        return mDrawIndicator;
    }

    @Override
    public void draw(Canvas canvas) {
        // The dots are drawn after super.draw, so they sit above the pages.
        super.draw(canvas);

        // 当手动开关绘制Indicator时
        if(!mDrawIndicator) {
            return;
        }

        // 没有设置Adapter 无需绘制Indicator
        PagerAdapter pagerAdapter = getAdapter();
        if(pagerAdapter == null) {
            return;
        }

        // 获取页数
        final int DATA_COUNT = pagerAdapter.getCount();
        // 页数 <= 0 无需绘制Indicator
        if(DATA_COUNT <= 0) {
            return;
        }

        // 获取当前页面
        int selectedPosition = getCurrentItem();
        // 根据页面的最值 修正当前页面
        if(selectedPosition < 0) {
            // Clamping keeps the index within [0, count-1]. For example, item 5 with 3 pages
            // becomes 2, which then counts as the last page.
            selectedPosition = 0;
        }
        if(selectedPosition >= DATA_COUNT) {
            selectedPosition = DATA_COUNT - 1;
        }

        // 是否为最后一页
        boolean isLastPage = selectedPosition == DATA_COUNT - 1;
        // 最后一页时 且配置不绘制时
        if(!mDrawLastPageIndicator && isLastPage) {
            return;
        }

        // 计算第一个圆点圆心的横坐标 (含滚动偏移)
        int firstPointLeft = (getWidth() - (mPointSize * 2 * DATA_COUNT + mPointDividerSize * (DATA_COUNT - 1))) / 2 + mPointSize + getScrollX();
        // 计算圆点圆心的纵坐标
        int pointTop = getHeight() - mPointMarginBottom - mPointSize;

        // mPointSize is a radius, so each dot takes 2*size plus one gap. With size 6, gap 9 and 3
        // pages, the row is 3*12+2*9 = 54 wide. On a 360-wide pager the first centre is
        // (360-54)/2+6 = 159, and later centres step by 21 (180, 201). getScrollX is added because
        // the canvas is scrolled with the pages, so this keeps the dots in place on screen.
        for (int i = 0; i < DATA_COUNT; ++i) {
            // 设置当前圆点的颜色
            int colorPoint = i == selectedPosition ? mPointColorSelected : mPointColorDefault;
            // The one paint is reused, with its colour reset before each dot.
            mPointPaint.setColor(colorPoint);
            // 绘制圆点
            canvas.drawCircle(firstPointLeft + i * (mPointSize * 2 + mPointDividerSize), pointTop, mPointSize, mPointPaint);
        }
    }
}

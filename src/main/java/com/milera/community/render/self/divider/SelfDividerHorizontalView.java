/*
 * Draws a vertical stack of divider bands from top to bottom, one band per type code in an array,
 * with heights, colors and insets taken from SelfDivider. setDividerTypes stores the array and
 * caches the summed height, onMeasure forces the view to exactly that height, and onDraw walks the
 * same array to paint each band. The cached height is refreshed only inside setDividerTypes, so
 * the array must be replaced through that method and not edited in place.
 */
package com.milera.community.render.self.divider;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SelfDividerHorizontalView extends View {

    private int mDividerHeight;
    private int[] mDividerTypes;
    private Paint mPaint;

    public SelfDividerHorizontalView(Context context) {
        super(context);
        init();
    }

    public SelfDividerHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelfDividerHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelfDividerHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
    }

    /**
     * Layout is requested only when the total height changes, but a redraw is always requested
     * because colors or insets can change while the height stays the same, e.g. replacing
     * {HORIZONTAL_LINE_MATCH} with {HORIZONTAL_LINE_MARGIN}.
     */
    public void setDividerTypes(int[] dividerTypes) {
        int prevDividerHeight = mDividerHeight;
        mDividerTypes = dividerTypes;
        mDividerHeight = calculateDividerHeight();
        if (prevDividerHeight != mDividerHeight) {
            requestLayout();
        }
        invalidate();
    }

    public int calculateDividerHeight() {
        if (mDividerTypes == null) {
            return 0;
        }
        int height = 0;
        for (int dividerType : mDividerTypes) {
            height += SelfDivider.getDividerHeight(dividerType);
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an exact spec of the summed height, so
        // layout_height has no effect; a null array gives a height of 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mDividerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        float viewWidth = getWidth();
        if (mDividerTypes != null) {
            float viewHeight = 0;
            for (int dividerType : mDividerTypes) {
                int dividerHeight = SelfDivider.getDividerHeight(dividerType);
                if (dividerHeight > 0) {
                    mPaint.setColor(SelfDivider.getDividerColor(dividerType));
                    // Each band is one line whose stroke width equals the band height, centered at
                    // the band's top plus half its height so the stroke fills exactly that band.
                    // For {HORIZONTAL_AREA_MATCH, HORIZONTAL_LINE_MARGIN}, the first line sits at
                    // SIZE_AREA/2, and the second sits at SIZE_AREA + SIZE_LINE/2 with an inset of
                    // SIZE_MARGIN on both sides.
                    mPaint.setStrokeWidth(dividerHeight);
                    float x0, x1;
                    float y = viewHeight + dividerHeight / 2f;
                    Rect dividerMargin = SelfDivider.getDividerMargin(dividerType);
                    if (dividerMargin != null) {
                        x0 = 0 + dividerMargin.left;
                        x1 = viewWidth - dividerMargin.right;
                    } else {
                        x0 = 0;
                        x1 = viewWidth;
                    }
                    canvas.drawLine(x0, y, x1, y, mPaint);
                    viewHeight += dividerHeight;
                }
            }
        }
        canvas.restore();
    }

}

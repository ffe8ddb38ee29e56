package com.milera.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.milera.common.R;

/**
 * Lays its children out in rows, starting a new row when the next child does not fit
 * (cool_flow, default true; false keeps one row). Attributes: cool_child_horizontal_Spacing and
 * cool_child_vertical_Spacing between children and rows, cool_maxRows (children beyond it are
 * not shown), cool_rtl to fill rows from the right.
 */
public class FlowLayout extends ViewGroup {

    private boolean flow = true;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int maxRows = Integer.MAX_VALUE;
    private boolean rtl;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Z_Cool_FlowLayout, defStyleAttr, 0);
            try {
                flow = a.getBoolean(R.styleable.Z_Cool_FlowLayout_cool_flow, true);
                horizontalSpacing = a.getDimensionPixelSize(R.styleable.Z_Cool_FlowLayout_cool_child_horizontal_Spacing, 0);
                verticalSpacing = a.getDimensionPixelSize(R.styleable.Z_Cool_FlowLayout_cool_child_vertical_Spacing, 0);
                maxRows = a.getInt(R.styleable.Z_Cool_FlowLayout_cool_maxRows, Integer.MAX_VALUE);
                rtl = a.getBoolean(R.styleable.Z_Cool_FlowLayout_cool_rtl, false);
            } catch (RuntimeException e) {
                // an attribute given in a form it cannot be read in keeps its default
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int rows = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int maxRowWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            boolean newRow = rows == 0 || (flow && rowWidth > 0 && rowWidth + horizontalSpacing + w > available);
            if (newRow) {
                if (rows >= maxRows) {
                    break;
                }
                if (rows > 0) {
                    totalHeight += rowHeight + verticalSpacing;
                }
                rows++;
                rowWidth = w;
                rowHeight = h;
            } else {
                rowWidth += horizontalSpacing + w;
                rowHeight = Math.max(rowHeight, h);
            }
            maxRowWidth = Math.max(maxRowWidth, rowWidth);
        }
        totalHeight += rowHeight;

        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : maxRowWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int rows = 0;
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            boolean newRow = rows == 0 || (flow && x > 0 && x + horizontalSpacing + w > available);
            if (newRow) {
                if (rows >= maxRows) {
                    // rows beyond maxRows are not shown
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                if (rows > 0) {
                    y += rowHeight + verticalSpacing;
                }
                rows++;
                x = 0;
                rowHeight = 0;
            } else {
                x += horizontalSpacing;
            }
            int left = rtl ? getWidth() - getPaddingRight() - x - w + lp.leftMargin : getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

package com.milera.community.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a linear list: a space before the first item, one after the last, and a divider
 * of dividerSize between items, drawn in dividerColor unless that is 0 (transparent).
 * Orientation 0 is horizontal, 1 vertical (RecyclerView.HORIZONTAL / VERTICAL).
 */
public class SpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mFirstSpace;
    private final int mLastSpace;
    private final int mDividerSize;
    private final int mDividerColor;
    private final Paint mPaint = new Paint();

    public SpaceDividerItemDecoration(int orientation, int firstSpace, int lastSpace, int dividerSize, int dividerColor) {
        mOrientation = orientation;
        mFirstSpace = firstSpace;
        mLastSpace = lastSpace;
        mDividerSize = dividerSize;
        mDividerColor = dividerColor;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isVertical() {
        return mOrientation == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = position == 0 ? mFirstSpace : 0;
        int after = position == count - 1 ? mLastSpace : mDividerSize;
        if (isVertical()) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDividerColor == 0 || mDividerSize <= 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == count - 1) {
                continue;
            }
            int[] rect;
            if (isVertical()) {
                int top = child.getBottom();
                rect = adjustVerticalDividerPosition(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerSize);
            } else {
                int left = child.getRight();
                rect = adjustHorizontalDividerPosition(left, parent.getPaddingTop(), left + mDividerSize, parent.getHeight() - parent.getPaddingBottom());
            }
            c.drawRect(rect[0], rect[1], rect[2], rect[3], mPaint);
        }
    }

    /**
     * The divider below an item of a vertical list; subclasses may narrow it.
     */
    protected int[] adjustVerticalDividerPosition(int left, int top, int right, int bottom) {
        return new int[]{left, top, right, bottom};
    }

    /**
     * The divider after an item of a horizontal list.
     */
    protected int[] adjustHorizontalDividerPosition(int left, int top, int right, int bottom) {
        return new int[]{left, top, right, bottom};
    }
}

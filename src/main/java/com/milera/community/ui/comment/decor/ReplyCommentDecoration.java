/*
 * getItemOffsets and onDraw both test the adapter position, so the gap one reserves and the strip
 * the other paints stay the same 8dp size. The paint color and screen width are read once in the
 * constructor and reused for every draw.
 */
package com.milera.community.ui.comment.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.milera.community.R;

/**
 * Draws a light strip under adapter position 0 and reserves matching space under adapter
 * position 0.
 */
public final class ReplyCommentDecoration extends RecyclerView.ItemDecoration {

    public final Paint dividerPaint = new Paint();
    public int screenWidth;

    public ReplyCommentDecoration() {
        dividerPaint.setColor(ViewUtils.getColor(R.color.color_f5f5f5));
        screenWidth = ScreenUtils.getScreenWidth();
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        // The bottom is reset to 0 first, so every item other than position 0 gets no extra space.
        rect.bottom = 0;
        if (childAdapterPosition == 0) {
            rect.bottom = (int) ViewUtils.getDimension(R.dimen.dp_8);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            // The strip runs from x 0 to the screen width taken at construction, not to the
            // RecyclerView's own width.
            float right = (float) this.screenWidth;
            float bottom = (float) childAt.getBottom();
            // Only adapter position 0 gets an 8dp-tall rect. For every other child, top
            // equals bottom, so the rect has no height.
            float rectBottom = recyclerView.getChildAdapterPosition(childAt) == 0 ? ((float) ((int) ViewUtils.getDimension(R.dimen.dp_8))) + bottom : bottom;
            Paint paint = this.dividerPaint;
            // Drawing starts at the child's bottom edge, inside the gap that getItemOffsets
            // reserved.
            canvas.drawRect(0.0f, bottom, right, rectBottom, paint);
        }
    }
}

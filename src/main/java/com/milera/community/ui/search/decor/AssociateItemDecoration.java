/*
 * Item decoration that reserves a 1dp gap below every item except the last one. It also paints a
 * divider line in a fixed light color just below each visible child, inset 16dp from both screen
 * edges. The paint and the screen width are captured once, in the constructor.
 */
package com.milera.community.ui.search.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.milera.community.R;

public final class AssociateItemDecoration extends RecyclerView.ItemDecoration {

    public final Paint dividerPaint;
    public int screenWidth;

    public AssociateItemDecoration() {
        super();
        dividerPaint = new Paint();
        dividerPaint.setColor(ViewUtils.getColor(R.color.color_ededed));
        screenWidth = ScreenUtils.getScreenWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        int itemCount = 0;
        final RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter != null) {
            itemCount = adapter.getItemCount();
        }
        // Turns the count into the last index, e.g. 5 items gives 4; with no adapter the value
        // becomes -1, which no real position matches.
        itemCount--;

        //非最后一个才添加
        outRect.bottom = (int) ViewUtils.getDimension(R.dimen.dp_1);
        if (position == itemCount) {
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            float left = ViewUtils.getDimension(R.dimen.dp_16);
            // This uses the screen width captured in the constructor, not the parent's width, so
            // the line ends 16dp before the screen's right edge.
            float right = screenWidth - left;
            float top = view.getBottom();
            float bottom = top + (int) ViewUtils.getDimension(R.dimen.dp_1);
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}

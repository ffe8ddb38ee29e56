/*
 * Reserves a one-dp gap above every list row except the first, and paints a grey bar the width of
 * the screen into those gaps. getItemOffsets and onDraw both use dividerHeight, so the gap and the
 * bar stay the same height.
 */
package com.milera.common.widget.dialog.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.milera.core.R;

public final class BottomListItemDecoration extends RecyclerView.ItemDecoration {

  public final Paint dividerPaint = new Paint();
  public final float dividerHeight;

  public int screenWidth;

  public BottomListItemDecoration() {
    dividerHeight = ViewUtils.getDimension(R.dimen.dp_1);
    dividerPaint.setColor(ViewUtils.getColor(com.milera.common.R.color.color_b7b7b9));
    screenWidth = ScreenUtils.getScreenWidth();
  }

  /**
   * Sets only the top offset. The first adapter position gets 0, and every other row is pushed
   * down by dividerHeight, truncated to whole pixels.
   */
  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    if (position == 0) {
      outRect.top = 0;
    } else {
      outRect.top = (int)dividerHeight;
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      float left = 0;
      float right = screenWidth - left;
      // Despite its name, bottom is the upper edge of the bar, one divider height above the child.
      // For a child whose top is 100 and a 3 px divider, the rectangle runs from 97 to 100.
      float bottom = child.getTop() - dividerHeight;
      float top = bottom + (int)dividerHeight;
      c.drawRect(left, bottom, right, top, dividerPaint);
    }
  }
}

/*
 * Spaces the cells of a staggered grid with 8dp at the outer edges, a 4dp gutter on each inner
 * side and 8dp on top, while the leading item or items stay flush. The owner sets hasHeader before
 * layout so that the second position is treated as leading too.
 */
package com.milera.community.ui.kingkim.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ViewUtils;

import com.milera.community.R;

public final class FirstRecommendItemDecoration extends RecyclerView.ItemDecoration {

    public boolean hasHeader;// 是否拥有头部视图

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Under any other layout manager, no offset is written here.
        if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        int spanIndex = app.outline.ViewUtils.getSpanIndex2(gridLayoutManager, view);
        // Position 0, and position 1 when hasHeader is true, get all four offsets zeroed and skip
        // the spacing below.
        if (position == 0 || (position == 1 && hasHeader)) {
            outRect.top = 0;
            outRect.right = 0;
            outRect.left = 0;
            outRect.bottom = 0;
            return;
        }
        outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_8);
        // An odd span index gets 8dp right and 4dp left, and an even one gets the reverse. In a
        // two-column grid this gives 8dp at both outer edges and 4 + 4 = 8dp between the columns.
        if (spanIndex % 2 != 0) {
            outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_8);
            outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_4);
        } else {
            outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_8);
            outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_4);
        }
        // Only the last adapter position gets an 8dp bottom; the code here sets no bottom for any
        // other cell.
        if (position == itemCount - 1) {
            outRect.bottom = (int) ViewUtils.getDimension(R.dimen.dp_8);
        }
    }
}

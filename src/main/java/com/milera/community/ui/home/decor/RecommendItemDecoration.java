package com.milera.community.ui.home.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ViewUtils;

import com.milera.community.R;

/**
 * Spacing of the feed cards. In a two-column staggered grid every card gets an 8dp top gap, 8dp on
 * its outer side and 4dp on its inner side, so neighbouring cards are 8dp apart; in a vertical
 * list each card gets 8dp on top and at the sides. The last card also gets 8dp at the bottom.
 */
public final class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int gap = (int) ViewUtils.getDimension(R.dimen.dp_8);
        int half = (int) ViewUtils.getDimension(R.dimen.dp_4);
        outRect.top = gap;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager
                && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (lp.isFullSpan()) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (lp.getSpanIndex() % 2 != 0) {
                outRect.right = gap;
                outRect.left = half;
            } else {
                outRect.left = gap;
                outRect.right = half;
            }
        } else {
            outRect.left = gap;
            outRect.right = gap;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter != null && position == adapter.getItemCount() - 1) {
            outRect.bottom = gap;
        }
    }
}

/*
 * Spaces a two-column staggered feed. Every item gets dp_8 on top, dp_8 on its outer side and dp_4
 * on its inner side, so the two inner sides meet as dp_4 plus dp_4. Only the last adapter item
 * gets dp_8 below. Under any other layout manager no offset is set.
 */
package com.milera.community.ui.dialog.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ViewUtils;

import com.milera.community.R;

public final class DoubleFeedItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            int currentPosition = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter<?> adapterCount = parent.getAdapter();
            // With no adapter the count is 0, so the last-item test compares against -1, the same
            // value as RecyclerView.NO_POSITION.
            int itemCount = adapterCount == null ? 0 : adapterCount.getItemCount();

            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
            int spanIndex = app.outline.ViewUtils.getSpanIndex2(layoutManager, view);

            outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_8);//距上间隔8dp

            // Span index 1 is the right column, with dp_4 on its left and dp_8 on its right. Index
            // 0 takes the mirror image.
            if (spanIndex % 2 != 0) {//双数列，右间隔8dp，左间隔4dp
                outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_8);
                outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_4);
            } else {
                outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_8);
                outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_4);
            }

            if (currentPosition == itemCount - 1) {//最底部距下8dp
                outRect.bottom = (int) ViewUtils.getDimension(R.dimen.dp_8);
            }
        }
    }
}

/*
 * Spaces the items of a staggered grid. Each item gets 8dp below it, and the side offsets are
 * mirrored by span parity so outer edges get 8dp and inner edges get 4dp. With any other layout
 * manager, no offsets are set.
 */
package com.milera.community.ui.search.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ViewUtils;

import com.milera.community.R;

public final class SearchAllTabFolderItemDecoration extends RecyclerView.ItemDecoration {
    public SearchAllTabFolderItemDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int spanIndex = app.outline.ViewUtils.getSpanIndex2((StaggeredGridLayoutManager) layoutManager, view);
            // With two columns, span 0 gets 8 left and 4 right, and span 1 gets 4 left and 8
            // right, so the gutter between them totals 8dp, matching the outer margins.
            if (spanIndex % 2 != 0) {
                outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_8);
                outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_4);
            } else {
                outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_8);
                outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_4);
            }
            outRect.bottom = (int) ViewUtils.getDimension(R.dimen.dp_8);
        }
    }
}

/*
 * Sets only the left and right offsets of each list item: 8dp on the left of every item, 16dp
 * instead for the first, and 16dp on the right of the last, so the outer edges are wider than the
 * inner gaps.
 */
package com.milera.community.ui.publish.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.milera.community.R;

import kotlin.jvm.internal.Intrinsics;

public final class CoverListItemDecoration extends RecyclerView.ItemDecoration
{
    public CoverListItemDecoration()
    {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A missing adapter counts as zero items.
        int count = adapter == null ? 0 : adapter.getItemCount();
        outRect.left = (int) ViewUtils.dimenToPx(R.dimen.dp_8);
        outRect.right = 0;
        //将第一个margin-left值设置为16
        if (pos == 0)
        {
            outRect.left = (int) ViewUtils.dimenToPx(R.dimen.dp_16);
        }
        // The pre-decrement turns the count into the last index: with 5 items, position 4 gets the
        // right margin, and a single item gets 16dp on both sides.
        if (pos == (--count))
        {
            outRect.right = (int) ViewUtils.dimenToPx(R.dimen.dp_16);
        }
    }
}

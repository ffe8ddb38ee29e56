/*
 * Adds item offsets on the left and right only: every item gets a 16dp left gap, and the last item
 * also gets a 16dp right gap, so a row of items has even spacing and a margin at both ends.
 */
package com.milera.community.ui.mine.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.milera.community.R;

import kotlin.jvm.internal.Intrinsics;

public final class MineServiceHorItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int itemCount = 0;
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            itemCount = adapter.getItemCount();
        }
        rect.left = (int) ViewUtils.getDimension(R.dimen.dp_16);
        // Example: with 5 items, positions 0 to 4 each get a 16dp left offset, and only position 4
        // (itemCount - 1) also gets a 16dp right offset. With no adapter, itemCount stays 0, so
        // the right offset goes only to a view whose adapter position is -1.
        if (childAdapterPosition == itemCount - 1) {
            rect.right = (int) ViewUtils.getDimension(R.dimen.dp_16);
        }
    }
}

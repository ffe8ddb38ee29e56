/*
 * Horizontal item decoration that writes zero offsets for every item, the last one included, so
 * items get no extra spacing.
 */
package com.milera.common.ext;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerViewXKt$addHorizontalItemDecoration$itemDecoration$1 extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        // With no adapter attached there is no item count, and the rect is left exactly as
        // RecyclerView passed it in.
        RecyclerView.Adapter adapter = parent.getAdapter();
        Integer itemCount;
        if (adapter == null) {
            itemCount = null;
        } else {
            itemCount = adapter.getItemCount();
        }
        if (itemCount == null) {
            return;
        }
        // The last position has its own branch, but both branches write the same zero rect.
        if (childLayoutPosition == itemCount - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}

/*
 * Grid spacing decoration. Each item's layout position gives its column and row, and rowSpace is
 * split between the left and right insets by column, so every gap between columns, and between
 * rows after the first, equals rowSpace.
 */
package com.milera.common.ext;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerViewXKt$addSpaceItemDecoration$itemDecoration$1 extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int rowSpace;

    /**
     * spanCount must be non-zero, because getItemOffsets takes the modulo and quotient by it.
     */
    public RecyclerViewXKt$addSpaceItemDecoration$itemDecoration$1(int spanCount, int rowSpace) {
        this.spanCount = spanCount;
        this.rowSpace = rowSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        int columnIndex = childLayoutPosition % spanCount;
        int rowIndex = childLayoutPosition / spanCount;
        // Example: spanCount 3 and rowSpace 30 give left/right insets of 0/20, 10/10 and 20/0 for
        // columns 0 to 2. Adjacent items are therefore 30 apart and the outer edges get 0. Every
        // row after the first gets 30 on top.
        outRect.set(
                columnIndex * rowSpace / spanCount,
                rowIndex == 0 ? 0 : rowSpace,
                rowSpace - (columnIndex + 1) * rowSpace / spanCount,
                0
        );
    }
}

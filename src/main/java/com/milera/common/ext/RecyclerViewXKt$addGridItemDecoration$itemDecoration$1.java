/*
 * Grid item decoration whose getItemOffsets reads a child's layout position for column and row
 * spacing. Because the span count is fixed at zero, every call takes the empty-rect branch and no
 * item gets spacing.
 */
package com.milera.common.ext;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerViewXKt$addGridItemDecoration$itemDecoration$1 extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        // every span value is 0 here, so no column can be computed and the offsets stay empty
        int spanCount = 0;
        // This check also keeps the modulo and the divisions below from dividing by zero.
        if (spanCount == 0) {
            outRect.setEmpty();
            return;
        }
        // With a non-zero span, for example span 3 and position 7, the column is 1 and the row is
        // 2.
        int columnIndex = childLayoutPosition % spanCount;
        int rowIndex = childLayoutPosition / spanCount;
        outRect.set(columnIndex * 0 / spanCount, 0, 0 - (columnIndex + 1) * 0 / spanCount, 0);
    }
}

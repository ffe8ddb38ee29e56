package com.milera.common.ext;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import d.l.b.i_2;

/**
 * Grid spacing decoration in which span and spacing are all 0.
 */
public final class RecyclerViewXKt$addGridItemDecoration$itemDecoration$1 extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        i_2.f(outRect, "outRect");
        i_2.f(view, "view");
        i_2.f(parent, "parent");
        i_2.f(state, "state");
        // Uses the layout position rather than the adapter position, so offsets follow the slot an
        // item currently occupies.
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        // every span value is 0 here, so these divisions throw ArithmeticException
        int columnIndex = childLayoutPosition % 0;
        int rowIndex = childLayoutPosition / 0;
        outRect.set(columnIndex * 0 / 0, 0, 0 - (columnIndex + 1) * 0 / 0, 0);
    }
}

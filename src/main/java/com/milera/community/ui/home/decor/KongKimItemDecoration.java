package com.milera.community.ui.home.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.milera.community.R;

/**
 * Spacing of the home header's entry buttons (KongKimAreaView, one horizontal row): 16dp before
 * the first and after the last button, 8dp between neighbours.
 */
public final class KongKimItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        int edge = (int) ViewUtils.getDimension(R.dimen.dp_16);
        int half = (int) ViewUtils.getDimension(R.dimen.dp_4);
        outRect.left = position == 0 ? edge : half;
        outRect.right = position == count - 1 ? edge : half;
    }
}

/*
 * Adds a 20dp bottom offset under every item, including the last one, and sets no other side.
 */
package com.milera.community.ui.search.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.milera.community.R;

public final class SearchFiltrateItemDecoration extends RecyclerView.ItemDecoration {
    public SearchFiltrateItemDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = (int) ViewUtils.getDimension(R.dimen.dp_20);
    }
}

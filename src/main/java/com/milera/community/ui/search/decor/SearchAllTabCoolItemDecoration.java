/*
 * Gives each item 8dp on the right, and on the left 8dp for the first item and 16dp for every
 * later one, so consecutive items are separated by 8dp plus 16dp.
 */
package com.milera.community.ui.search.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.milera.community.R;

public final class SearchAllTabCoolItemDecoration extends RecyclerView.ItemDecoration {
    public SearchAllTabCoolItemDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_8);
        outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_8);
        if (position != 0) {
            outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_16);
        }
    }
}

/*
 * Sets horizontal gaps for a row of pictures. Inner sides get dp_4, so neighbours sit dp_4 plus
 * dp_4 apart. The first item's left and the last item's right stay at 0.
 */
package com.milera.community.ui.dialog.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.milera.community.R;

public final class ReferencePictureItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        int currentPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapterCount = parent.getAdapter();
        int itemCount = adapterCount == null ? 0 : adapterCount.getItemCount();

        // A single item is both first and last but takes this branch, so it gets dp_4 on its
        // right. With five items, position 4 takes the last-item branch and positions 1 to 3 the
        // middle one.
        if (currentPosition == 0) {
            outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_4);
            outRect.left = 0;
        } else if (currentPosition == itemCount - 1) {
            outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_4);
            outRect.right = 0;
        } else {
            outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_4);
            outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_4);
        }
    }
}

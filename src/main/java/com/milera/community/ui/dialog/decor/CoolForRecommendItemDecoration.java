/*
 * Adds the dp_10 dimension above and below every RecyclerView item, truncated to whole pixels, so
 * neighbouring items sit twice that value apart. Horizontal offsets are left untouched.
 */
package com.milera.community.ui.dialog.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.milera.community.R;

public final class CoolForRecommendItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_10);
        outRect.bottom = (int) ViewUtils.getDimension(R.dimen.dp_10);
    }
}

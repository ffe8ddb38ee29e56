/*
 * Gives every RecyclerView item the same vertical spacing: the dp_20 dimension above and dp_12
 * below, each truncated to whole pixels. Left and right offsets are left untouched.
 */
package com.milera.community.ui.cool.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.milera.community.R;

public final class CoolRelatedItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_20);
        outRect.bottom = (int) ViewUtils.getDimension(R.dimen.dp_12);
    }
}

/*
 * A plain list view holder that only checks that its item view is non-null.
 */
package com.milera.community.ui.dialog.holder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ReportViewHolder extends BaseViewHolder {

    public ReportViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

}

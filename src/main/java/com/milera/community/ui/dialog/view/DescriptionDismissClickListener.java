/*
 * Closes the description dialog when its confirm button is tapped, using the same 1000 ms per-view
 * click throttle as the other dialog buttons.
 */
package com.milera.community.ui.dialog.view;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

public final class DescriptionDismissClickListener implements View.OnClickListener {
    public final View boundView;
    public final DescriptionFragment fragment;

    public DescriptionDismissClickListener(View view, int minIntervalMillis, DescriptionFragment fragment) {
        this.boundView = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        Object clickedNotNull = this.boundView.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(clickedNotNull instanceof Long) || System.currentTimeMillis() - ((Long) clickedNotNull) >= 1000) {
            StringFormatter.recordClickTime(this.boundView, R.id.common_tag_id_view_clicked_current_time, it, "it");
            // Uses plain dismiss, where the report and privacy dialogs use
            // dismissAllowingStateLoss.
            this.fragment.dismiss();
        }
    }
}

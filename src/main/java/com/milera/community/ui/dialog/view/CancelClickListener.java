/*
 * Dismisses the IM report dialog on click and ignores taps that come within 1000 ms of the last
 * one recorded on the same view.
 */
package com.milera.community.ui.dialog.view;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

public final class CancelClickListener implements View.OnClickListener {
    public final View boundView;
    public final ImReportDialogFragment fragment;

    public CancelClickListener(View view, int minIntervalMillis, ImReportDialogFragment fragment) {
        this.boundView = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        Object clickedNotNull = this.boundView.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(clickedNotNull instanceof Long) || System.currentTimeMillis() - ((Long) clickedNotNull) >= 1000) {
            StringFormatter.recordClickTime(this.boundView, R.id.common_tag_id_view_clicked_current_time, it, "it");
            // dismissAllowingStateLoss lets the dismiss go through even after the fragment's state
            // has been saved.
            this.fragment.dismissAllowingStateLoss();
        }
    }
}

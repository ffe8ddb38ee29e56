package com.milera.community.ui.dialog.view;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

/**
 * Debounced click that declines the agreement and ends the app process.
 */
public final class DisagreeClickListener implements View.OnClickListener {
    public final View boundView;
    public final PrivacyDialogFragment fragment;

    public DisagreeClickListener(View view, int minIntervalMillis, PrivacyDialogFragment fragment) {
        this.boundView = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        Object clickedNotNull = this.boundView.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(clickedNotNull instanceof Long) || System.currentTimeMillis() - ((Long) clickedNotNull) >= 1000) {
            StringFormatter.recordClickTime(this.boundView, R.id.common_tag_id_view_clicked_current_time, it, "it");
            this.fragment.dismissAllowingStateLoss();
            // Exit code 0 terminates the whole process, so nothing after this line runs.
            System.exit(0);
        }
    }
}

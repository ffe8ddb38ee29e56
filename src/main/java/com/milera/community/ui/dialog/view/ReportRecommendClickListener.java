/*
 * Opens the report dialog for a user from the IM action sheet. A click passes the throttle when
 * the view has no Long time tag, or when at least minIntervalMillis have passed since that time.
 * The user id is then turned into text, and a ReportRecommendDialog is shown on the sheet's child
 * fragment manager.
 */
package com.milera.community.ui.dialog.view;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ReportRecommendClickListener implements View.OnClickListener {

    public final View boundView;
    public final Long uid;
    public final ImReportDialogFragment dialogFragment;
    private final int minIntervalMillis;

    public ReportRecommendClickListener(View view, int minIntervalMillis, Long uid, ImReportDialogFragment dialogFragment) {
        this.boundView = view;
        this.uid = uid;
        this.dialogFragment = dialogFragment;
        this.minIntervalMillis = minIntervalMillis;
    }

    @Override
    public final void onClick(View it) {
        Object clickedNotNull = this.boundView.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Unlike the other listeners here, the gap comes from the constructor value;
        // ImReportDialogFragment passes 1000.
        if (!(clickedNotNull instanceof Long) || System.currentTimeMillis() - ((Long) clickedNotNull) >= this.minIntervalMillis) {
            StringFormatter.recordClickTime(this.boundView, R.id.common_tag_id_view_clicked_current_time, it, "it");
            String uidStr = null;
            if (this.uid != null) {
                uidStr = this.uid.toString();
            }
            // A null id skips opening the dialog, although the click time has already been
            // recorded.
            if (uidStr != null) {
                BaseDialogFragment reportDialogFragment = ReportRecommendDialog.newInstance(uidStr, 1);
                // The child manager nests the report dialog under this sheet, so it is torn down
                // along with the sheet.
                FragmentManager childFragmentManager = dialogFragment.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                reportDialogFragment.showDialog(childFragmentManager);
            }
        }
    }
}

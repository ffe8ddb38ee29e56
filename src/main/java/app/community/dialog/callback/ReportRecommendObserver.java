/*
 * Fills the report dialog's ReportAdapter from a list response, or closes the dialog when the
 * response holds no data.
 */
package app.community.dialog.callback;

import androidx.lifecycle.Observer;

import com.milera.community.ui.dialog.view.ReportRecommendDialog;
import com.milera.core.net.WrapListResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ReportRecommendObserver implements Observer {
    public final /* synthetic */ ReportRecommendDialog dialog;

    public ReportRecommendObserver(ReportRecommendDialog reportRecommendDialog) {
        this.dialog = reportRecommendDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        ReportRecommendDialog reportRecommendDialog = this.dialog;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(reportRecommendDialog, "this$0");
        Collection datas = wrapListResponse.getDatas();
        // isSuccessful is not read, so only the data list decides which path runs.
        if (!datas.isEmpty()) {
            ReportRecommendDialog.ReportAdapter reportAdapter = reportRecommendDialog.getReportAdapter();
            Objects.requireNonNull(reportAdapter);
            Intrinsics.checkNotNullParameter(datas, "list");
            // The groups are cleared and the whole data collection is added as one element, so the
            // adapter holds a single group per response.
            reportAdapter.getReportGroups().clear();
            ((ArrayList) reportAdapter.getReportGroups()).add(datas);
            reportAdapter.notifyDataSetChanged();
            return;
        }
        // An empty list closes the dialog instead of showing an empty adapter.
        reportRecommendDialog.dismissAllowingStateLoss();
    }
}

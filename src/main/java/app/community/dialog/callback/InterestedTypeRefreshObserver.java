/*
 * Ends the interested-type dialog's loading state when a refresh result arrives, and redraws the
 * list only when that result is true.
 */
package app.community.dialog.callback;

import androidx.lifecycle.Observer;

import com.milera.common.widget.LoadingView;
import com.milera.community.ui.dialog.view.InterestedTypeDialog;

import kotlin.jvm.internal.Intrinsics;

public final class InterestedTypeRefreshObserver implements Observer {
    public final /* synthetic */ InterestedTypeDialog dialog;

    public InterestedTypeRefreshObserver(InterestedTypeDialog interestedTypeDialog) {
        this.dialog = interestedTypeDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        InterestedTypeDialog interestedTypeDialog = this.dialog;
        Boolean isRefreshed = (Boolean) value;
        Intrinsics.checkNotNullParameter(interestedTypeDialog, "this$0");
        LoadingView loadingView = interestedTypeDialog.loadingView;
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // A null value fails this check and throws, after the loading view has already been
        // dismissed.
        Intrinsics.checkNotNullExpressionValue(isRefreshed, "it");
        // False still dismisses the loading view above but leaves the adapter untouched.
        if (isRefreshed.booleanValue()) {
            interestedTypeDialog.adapter.notifyDataSetChanged();
        }
    }
}

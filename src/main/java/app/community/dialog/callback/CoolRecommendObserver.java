/*
 * Handles each recommendation list response for the dialog it was built with. It first clears the
 * loading state: the loading view is dismissed, isRotated is reset and the refresh icon is hidden.
 * Then a failure shows a no-network toast and the empty view, a non-empty success replaces the
 * items and redraws the list, and an empty success shows the empty view. Each view field is
 * checked for null, so a response that arrives while a view is missing skips that step quietly.
 */
package app.community.dialog.callback;

import android.view.View;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.status.StatusViewConfig;

import com.milera.common.widget.DefaultView;
import com.milera.common.widget.LoadingView;
import com.milera.community.R;
import com.milera.community.ui.dialog.view.CoolForRecommendDialogFragment;
import com.milera.core.net.WrapListResponse;

import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CoolRecommendObserver implements Observer {

    public final /* synthetic */ CoolForRecommendDialogFragment dialog;

    public CoolRecommendObserver(CoolForRecommendDialogFragment coolForRecommendDialogFragment) {
        this.dialog = coolForRecommendDialogFragment;
    }

    @Override
    public final void onChanged(Object value) {
        CoolForRecommendDialogFragment coolForRecommendDialogFragment = this.dialog;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(coolForRecommendDialogFragment, "this$0");
        LoadingView loadingView = coolForRecommendDialogFragment.loadingView;
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // Reset on every response, success or failure, before any of the early returns below.
        coolForRecommendDialogFragment.isRotated = false;
        View view = coolForRecommendDialogFragment.refreshIcon;
        if (view != null) {
            ViewUtils.hide(view);
        }
        if (!wrapListResponse.isSuccessful()) {
            ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
            DefaultView defaultView = coolForRecommendDialogFragment.defaultView;
            if (defaultView == null) {
                return;
            }
            // A failure binds the same config as an empty list; only the toast tells the two
            // apart.
            defaultView.bind((StatusViewConfig) coolForRecommendDialogFragment.emptyView.getValue());
        } else if (!wrapListResponse.getDatas().isEmpty()) {
            // Items are replaced, not appended: for example, 5 shown and 3 received leaves 3.
            coolForRecommendDialogFragment.items.clear();
            coolForRecommendDialogFragment.items.addAll(wrapListResponse.getDatas());
            coolForRecommendDialogFragment.adapter.notifyDataSetChanged();
        } else {
            DefaultView defaultView = coolForRecommendDialogFragment.defaultView;
            if (defaultView == null) {
                return;
            }
            defaultView.bind((StatusViewConfig) coolForRecommendDialogFragment.emptyView.getValue());
        }
    }
}

/*
 * Handles each recommended-designer list response for the dialog it was built with. It dismisses
 * the loading view and hides the refresh button first. A failure then shows a no-network toast and
 * binds the empty config, a non-empty success replaces the items, and an empty success binds the
 * same empty config. A null view field skips its step.
 */
package app.community.dialog.callback;

import android.view.View;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.status.StatusViewConfig;

import com.milera.common.widget.DefaultView;
import com.milera.common.widget.LoadingView;
import com.milera.community.R;
import com.milera.community.ui.dialog.view.RecommendDesignerDialogFragment;
import com.milera.core.net.WrapListResponse;

import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RecommendDesignerObserver implements Observer {

    public final /* synthetic */ RecommendDesignerDialogFragment dialog;

    public RecommendDesignerObserver(RecommendDesignerDialogFragment recommendDesignerDialogFragment) {
        this.dialog = recommendDesignerDialogFragment;
    }

    @Override
    public final void onChanged(Object value) {
        RecommendDesignerDialogFragment recommendDesignerDialogFragment = this.dialog;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(recommendDesignerDialogFragment, "this$0");
        LoadingView loadingView = recommendDesignerDialogFragment.loadingView;
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // Hidden on every response, before any early return below.
        View view = recommendDesignerDialogFragment.refreshButton;
        if (view != null) {
            ViewUtils.hide(view);
        }
        if (!wrapListResponse.isSuccessful()) {
            ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
            DefaultView defaultView = recommendDesignerDialogFragment.defaultView;
            if (defaultView == null) {
                return;
            }
            // A failure binds the same config as an empty list; only the toast tells them apart.
            defaultView.bind((StatusViewConfig) recommendDesignerDialogFragment.emptyViewConfig.getValue());
        } else if (!wrapListResponse.getDatas().isEmpty()) {
            // Replaced rather than appended: 8 shown and 4 received leaves 4.
            recommendDesignerDialogFragment.items.clear();
            recommendDesignerDialogFragment.items.addAll(wrapListResponse.getDatas());
            recommendDesignerDialogFragment.adapter.notifyDataSetChanged();
        } else {
            DefaultView defaultView = recommendDesignerDialogFragment.defaultView;
            if (defaultView == null) {
                return;
            }
            defaultView.bind((StatusViewConfig) recommendDesignerDialogFragment.emptyViewConfig.getValue());
        }
    }
}

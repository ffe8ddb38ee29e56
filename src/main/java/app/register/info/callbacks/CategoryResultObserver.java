/*
 * Applies a category list response to a fragment in one of three ways: a failed response shows a
 * no-network toast and binds the empty-data view, a successful one with entries replaces the items
 * and refreshes the adapter, and a successful empty one only binds the empty-data view.
 */
package app.register.info.callbacks;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.status.StatusViewConfig;
import app.base.util.ViewUtils;

import com.milera.common.widget.DefaultView;
import com.milera.community.R;
import com.milera.community.ui.registerinfo.view.ChooseCategoryFragment;
import com.milera.core.net.WrapListResponse;

public final class CategoryResultObserver implements Observer {
    public final ChooseCategoryFragment fragment;

    public CategoryResultObserver(final ChooseCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object value) {
        final ChooseCategoryFragment fragment = this.fragment;
        final WrapListResponse response = (WrapListResponse) value;
        // On failure the existing items are kept; only the toast and the placeholder change.
        if (!response.isSuccessful()) {
            ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
            final DefaultView defaultView = fragment.defaultView;
            if (defaultView != null) {
                defaultView.bind(fragment.getEmptyDataView());
            }
        } else if (!response.getDatas().isEmpty()) {
            fragment.items.clear();
            fragment.items.addAll(response.getDatas());
            fragment.adapter.notifyDataSetChanged();
        } else {
            final DefaultView defaultView = fragment.defaultView;
            // The placeholder is bound only when the fragment has a default view.
            if (defaultView != null) {
                defaultView.bind(fragment.getEmptyDataView());
            }
        }
    }
}

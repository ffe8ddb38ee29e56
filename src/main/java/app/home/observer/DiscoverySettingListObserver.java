/*
 * Handles the list of discovery types loaded on the settings screen. It always hides the loading
 * indicator first. On failure, it posts a loading state through the view model when nothing is
 * shown yet, or shows a no-network toast otherwise. On success, it replaces the items, shows or
 * hides the manage control, stores the types in the focus holder and DiscoveryTypeCache, and
 * redraws the adapter.
 */
package app.home.observer;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.milera.common.mvvm.viewmodel.BaseViewModel;
import com.milera.community.R;
import com.milera.community.ui.home.view.DiscoverySettingActivity;
import com.milera.community.ui.home.viewmodel.DiscoverSettingViewModel;
import com.milera.core.net.WrapListResponse;

import app.common.ToastUtil;

import app.base.util.ViewUtils;

import community.cache.DiscoveryTypeCache;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoverySettingListObserver implements Observer {
    public final DiscoverySettingActivity activity;


    public DiscoverySettingListObserver(DiscoverySettingActivity discoverySettingActivity) {
        this.activity = discoverySettingActivity;
    }

    @Override
    public final void onChanged(Object value) {
        DiscoverySettingActivity discoverySettingActivity = this.activity;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(discoverySettingActivity, "this$0");
        // Called before the result is checked, so the indicator is dismissed on both paths.
        discoverySettingActivity.hideLoading();
        if (!wrapListResponse.isSuccessful()) {

            // For example, a first load that fails with no items posts the repository's loading
            // tips. A later failure with items on screen keeps them and only toasts.
            if (discoverySettingActivity.items.isEmpty()) {
                DiscoverSettingViewModel model = (DiscoverSettingViewModel) discoverySettingActivity.getViewModel();
                model.postLoading(false, true, 0, model.getSettingRepository().getLoadingState().tips);
            } else {
                ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
            }
        } else {
            discoverySettingActivity.items.clear();
            // refreshTypes is requested while items is still empty, and this method then carries
            // on with the empty response.
            if (wrapListResponse.getDatas().isEmpty()) {
                //如果进入页面拉到无数据，走每次刷新逻辑
                ((DiscoverSettingViewModel) discoverySettingActivity.getViewModel()).refreshTypes();
            }
            discoverySettingActivity.items.addAll(wrapListResponse.getDatas());
            // The manage control is shown only when at least one type exists, and it is hidden
            // otherwise.
            if (discoverySettingActivity.items.isEmpty()) {
                AppCompatTextView managerControlView = (AppCompatTextView) discoverySettingActivity.findViewCached(R.id.mManagerControlView);
                if (managerControlView != null) {
                    ViewUtils.hide(managerControlView);
                }
            } else {
                AppCompatTextView managerControlView = (AppCompatTextView) discoverySettingActivity.findViewCached(R.id.mManagerControlView);
                if (managerControlView != null) {
                    ViewUtils.show(managerControlView);
                }
            }
            discoverySettingActivity.getFocusHolder().setTypes(wrapListResponse.getDatas());
            // The cache receives the focus holder's types after setTypes, not the response list
            // itself.
            DiscoveryTypeCache.setCachedTypes(discoverySettingActivity.getFocusHolder().getTypes());
            // Notified last, once items, the focus holder and the cache are all updated.
            discoverySettingActivity.adapter.notifyDataSetChanged();
        }
    }
}

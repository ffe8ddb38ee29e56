/*
 * Handles pull-to-refresh on the discovery page by asking DiscoveryViewModel for the selected
 * type's cards, passing true as the first argument. DiscoveryLoadMoreListener makes the same call
 * with false. With no selected type, it only ends the refresh gesture.
 */
package app.home.observer;

import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.DefaultView;
import com.milera.community.R;
import com.milera.community.bean.DiscoveryTypeBean;
import com.milera.community.ui.home.view.DiscoveryFragment;
import com.milera.community.ui.home.viewmodel.DiscoveryViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryRefreshListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    public final DiscoveryFragment fragment;
    /**
     * Layout captured at construction. finishRefresh is called on it rather than on the callback's
     * refreshLayout argument, so the spinner stopped is the one given here.
     */
    public final SmartRefreshLayout view;

    public DiscoveryRefreshListener(DiscoveryFragment discoveryFragment, SmartRefreshLayout smartRefreshLayout) {
        this.fragment = discoveryFragment;
        this.view = smartRefreshLayout;
    }

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        DiscoveryFragment discoveryFragment = this.fragment;
        SmartRefreshLayout smartRefreshLayout = this.view;
        int i = DiscoveryFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(discoveryFragment, "this$0");
        Intrinsics.checkNotNullParameter(smartRefreshLayout, "$view");
        // Each check throws NullPointerException on a null argument before the type is read.
        Intrinsics.checkNotNullParameter(refreshLayout, "it");
        // A null result is the only case that skips the request.
        DiscoveryTypeBean discoveryTypeBean = discoveryFragment.selectedType();
        // With no selected type there is nothing to fetch, so only finishRefresh() is called on the layout.
        if (discoveryTypeBean == null) {
            smartRefreshLayout.finishRefresh();
        } else {
            // The placeholder is hidden before the request, and
            // DiscoveryListObserver binds it again if the result is empty.
            LinearLayout defaultView = (DefaultView) discoveryFragment.findViewCached(R.id.mDiscoveryContentDefaultView);
            if (defaultView != null) {
                defaultView.setVisibility(View.GONE);
            }
            ((DiscoveryViewModel) discoveryFragment.getViewModel()).fetchSecondTypeCards(true, discoveryTypeBean);
        }
    }
}

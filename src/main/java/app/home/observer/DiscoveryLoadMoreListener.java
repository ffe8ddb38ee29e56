/*
 * Starts the next-page request for the currently selected discovery type when the user pulls to
 * load more. It mirrors DiscoveryRefreshListener but passes false as the first argument of
 * fetchSecondTypeCards and calls finishLoadMore instead of finishRefresh. DiscoveryListObserver
 * then decides between clearing and appending from the response's isFirstPage flag.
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

public final class DiscoveryLoadMoreListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    /**
     * Fragment that supplies the selected type, the placeholder view and the view model.
     */
    public final DiscoveryFragment fragment;
    /**
     * Layout given at construction. This is the one finished when no type is selected, not the
     * refreshLayout argument of the callback.
     */
    public final SmartRefreshLayout view;


    public DiscoveryLoadMoreListener(DiscoveryFragment discoveryFragment, SmartRefreshLayout smartRefreshLayout) {
        this.fragment = discoveryFragment;
        this.view = smartRefreshLayout;
    }

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        DiscoveryFragment discoveryFragment = this.fragment;
        SmartRefreshLayout smartRefreshLayout = this.view;
        int i = DiscoveryFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(discoveryFragment, "this$0");
        // Each check throws NullPointerException on a null argument before any work is done.
        Intrinsics.checkNotNullParameter(smartRefreshLayout, "$view");
        Intrinsics.checkNotNullParameter(refreshLayout, "it");
        // A null result is the only case that skips the fetch.
        DiscoveryTypeBean discoveryTypeBean = discoveryFragment.selectedType();
        // With no selected type, only finishLoadMore() is called on the layout and nothing is fetched.
        if (discoveryTypeBean == null) {
            smartRefreshLayout.finishLoadMore();
        } else {
            // The placeholder is hidden before the next page is requested.
            LinearLayout defaultView = (DefaultView) discoveryFragment.findViewCached(R.id.mDiscoveryContentDefaultView);
            if (defaultView != null) {
                defaultView.setVisibility(View.GONE);
            }
            ((DiscoveryViewModel) discoveryFragment.getViewModel()).fetchSecondTypeCards(false, discoveryTypeBean);
        }
    }
}

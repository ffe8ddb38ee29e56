/*
 * Applies a page of discovery cards to DiscoveryFragment's contentItems and content adapter. A
 * first page clears the old cards before adding, and later pages append. When the merged list is
 * empty, it binds an empty-state config to the placeholder view that DiscoveryRefreshListener and
 * DiscoveryLoadMoreListener hide before each request.
 */
package app.home.observer;

import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.DefaultView;
import com.milera.community.R;
import com.milera.community.ui.home.view.DiscoveryFragment;
import com.milera.core.net.WrapListResponse;

import app.common.ToastUtil;

import app.status.StatusViewConfig;

import app.base.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryListObserver implements Observer {
    public final DiscoveryFragment fragment;


    public DiscoveryListObserver(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    /**
     * Calls finishRefresh() and finishLoadMore() on the refresh layout before the result is
     * checked, so they run for failures too. A failure shows only the no-network toast and leaves
     * contentItems unchanged.
     */
    @Override
    public final void onChanged(Object value) {
        DiscoveryFragment discoveryFragment = this.fragment;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(discoveryFragment, "this$0");

        int freshLayoutId = R.id.mDiscoveryFreshLayout;
        // The layout is looked up again for each call rather than reused, and each lookup is
        // null-checked on its own.
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) discoveryFragment.findViewCached(freshLayoutId);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
        SmartRefreshLayout smartRefreshLayout2 = (SmartRefreshLayout) discoveryFragment.findViewCached(freshLayoutId);
        if (smartRefreshLayout2 != null) {
            smartRefreshLayout2.finishLoadMore();
        }

        if (!wrapListResponse.isSuccessful()) {
            ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
        } else {
            // finishLoadMoreWithNoMoreData() is called only when no further page exists.
            if (!wrapListResponse.getHasNext()) {
                SmartRefreshLayout smartRefreshLayout3 = (SmartRefreshLayout) discoveryFragment.findViewCached(freshLayoutId);
                if (smartRefreshLayout3 != null) {
                    smartRefreshLayout3.finishLoadMoreWithNoMoreData();
                }
            }
            // For example, with 20 cards shown, a first page of 5 leaves 5 cards, while a later
            // page of 5 leaves 25.
            if (wrapListResponse.isFirstPage()) {
                discoveryFragment.contentItems.clear();
            }
            discoveryFragment.contentItems.addAll(wrapListResponse.getDatas());
            // Checked after merging, so an empty later page does not bring up the placeholder
            // while earlier cards remain.
            if (discoveryFragment.contentItems.isEmpty()) {


                DefaultView defaultView = (DefaultView) discoveryFragment.findViewCached(R.id.mDiscoveryContentDefaultView);
                if (defaultView != null) {
                    // Binding happens only when the list is empty; a non-empty result leaves the
                    // placeholder as the listeners set it before the request.
                    defaultView.bind(new StatusViewConfig(-1, 0, ViewUtils.getString(R.string.text_no_data_this_type), null, 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_60), 26));
                }
            }
            // Runs for every successful response, empty or not, after contentItems has its final
            // contents.
            discoveryFragment.contentAdapter.notifyDataSetChanged();
        }
    }
}

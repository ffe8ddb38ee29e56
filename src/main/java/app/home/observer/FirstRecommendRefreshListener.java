/*
 * Despite its name, this is the load-more callback for FirstRecommendFragment. When more items are
 * requested, it hides the fragment's default view and asks the FirstRecommendViewModel to load a
 * page with both flags false.
 */
package app.home.observer;

import android.view.View;

import com.milera.common.widget.DefaultView;
import com.milera.community.R;
import com.milera.community.ui.home.view.FirstRecommendFragment;
import com.milera.community.ui.kingkim.viewmodel.FirstRecommendViewModel;

public final class FirstRecommendRefreshListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    public final FirstRecommendFragment fragment;

    public FirstRecommendRefreshListener(FirstRecommendFragment firstRecommendFragment) {
        this.fragment = firstRecommendFragment;
    }

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        FirstRecommendFragment firstRecommendFragment = this.fragment;
        int defaultIndex = FirstRecommendFragment.DEFAULT_INDEX;
        // The cached lookup may return null, in which case only the hiding is skipped and the page
        // load still runs.
        DefaultView defaultView = (DefaultView) firstRecommendFragment.findCachedView(R.id.mFirstRecommendContentDefaultView);
        // The default view is hidden before reloading, so a stale empty or error
        // state does not cover the new results.
        if (defaultView != null) {
            defaultView.setVisibility(View.GONE);
        }
        ((FirstRecommendViewModel) firstRecommendFragment.getViewModel()).loadPage(false, false);
    }
}

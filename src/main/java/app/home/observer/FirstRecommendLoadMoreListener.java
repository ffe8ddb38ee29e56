/*
 * Despite its name, this is the pull-to-refresh callback for FirstRecommendFragment, and it
 * forwards each refresh gesture to the fragment's refreshFeed.
 */
package app.home.observer;

import com.milera.community.ui.home.view.FirstRecommendFragment;

public final class FirstRecommendLoadMoreListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    public final FirstRecommendFragment fragment;

    public FirstRecommendLoadMoreListener(FirstRecommendFragment firstRecommendFragment) {
        this.fragment = firstRecommendFragment;
    }

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        FirstRecommendFragment firstRecommendFragment = this.fragment;
        int defaultIndex = FirstRecommendFragment.DEFAULT_INDEX;
        // The RefreshLayout argument is ignored; the fragment decides how to reload.
        firstRecommendFragment.refreshFeed();
    }
}

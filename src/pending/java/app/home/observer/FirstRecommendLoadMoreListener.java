package app.home.observer;

import com.milera.community.ui.home.view.FirstRecommendFragment;

public final class FirstRecommendLoadMoreListener implements c.z.a.a.a.c.f_2 {
    public final FirstRecommendFragment fragment;

    public FirstRecommendLoadMoreListener(FirstRecommendFragment firstRecommendFragment) {
        this.fragment = firstRecommendFragment;
    }

    @Override
    public final void k(c.z.a.a.a.a.f_2 refreshLayout) {
        FirstRecommendFragment firstRecommendFragment = this.fragment;
        int defaultIndex = FirstRecommendFragment.DEFAULT_INDEX;
        firstRecommendFragment.refreshFeed();
    }
}

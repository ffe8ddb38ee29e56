package app.competition.ui;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.milera.community.ui.kingkim.view.FirstRecommendActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Load-more handler. It matches the refresh listener except that the first loadData argument is
 * false.
 */
public final class FirstRecommendLoadMoreListener implements OnLoadMoreListener {
    public FirstRecommendLoadMoreListener(FirstRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore(RefreshLayout it) {
        FirstRecommendActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        activity.loadData(false, false);
    }

    public final FirstRecommendActivity activity;
}

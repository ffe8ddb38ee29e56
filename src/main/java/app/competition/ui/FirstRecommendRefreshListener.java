package app.competition.ui;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.milera.community.ui.kingkim.view.FirstRecommendActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pull-to-refresh calls loadData with true as the first argument, where the load-more listener
 * passes false. Both pass false second.
 */
public final class FirstRecommendRefreshListener implements OnRefreshListener {
    public FirstRecommendRefreshListener(FirstRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(RefreshLayout it) {
        FirstRecommendActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        activity.loadData(true, false);
    }

    public final FirstRecommendActivity activity;
}

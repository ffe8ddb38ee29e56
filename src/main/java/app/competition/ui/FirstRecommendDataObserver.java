package app.competition.ui;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.community.R;
import com.milera.community.ui.kingkim.view.FirstRecommendActivity;
import com.milera.core.net.WrapListResponse;

import app.common.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Applies a first-recommend list response to the activity's item list and adapter.
 */
public final class FirstRecommendDataObserver implements Observer {
    public FirstRecommendDataObserver(FirstRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        FirstRecommendActivity activity = this.activity;
        WrapListResponse response = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Loading and the refresh layout calls run before the success check, so they happen on
        // failures too.
        activity.hideLoading();
        int refreshLayoutId = R.id.mFirstRecommendFreshLayout;
        ((SmartRefreshLayout) activity.findViewCached(refreshLayoutId)).finishRefresh();
        ((SmartRefreshLayout) activity.findViewCached(refreshLayoutId)).finishLoadMore();
        // A failed response only shows a toast and keeps the current items.
        if (!response.isSuccessful()) {
            ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
        } else {
            if (!response.getHasNext()) {
                ((SmartRefreshLayout) activity.findViewCached(refreshLayoutId)).finishLoadMoreWithNoMoreData();
            }

            // A first page clears the old items and rebuilds the header items before the new data
            // is appended. The whole adapter is then refreshed.
            if (response.isFirstPage()) {
                activity.items.clear();
                activity.updateHeaderItems();
            }

            activity.items.addAll(response.getDatas());
            activity.adapter.notifyDataSetChanged();
        }

    }

    public final FirstRecommendActivity activity;
}

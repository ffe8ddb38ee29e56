/*
 * Applies each page of first-recommend feed results to FirstRecommendFragment. Every emission
 * first ends the refresh and load-more animations of the cached SmartRefreshLayout. A successful
 * page is then merged into the fragment's item list and the adapter is notified. A failure shows
 * either a full error view or a toast, depending on whether items are already on screen.
 */
package app.home.observer;

import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.DefaultView;
import com.milera.community.R;
import com.milera.community.ui.home.view.FirstRecommendFragment;
import com.milera.core.net.WrapListResponse;

import app.base.util.ViewUtils;
import app.status.StatusViewConfig;
import app.common.ToastUtil;

public final class FirstRecommendDataObserver implements Observer {
    public final FirstRecommendFragment fragment;

    public FirstRecommendDataObserver(FirstRecommendFragment firstRecommendFragment) {
        this.fragment = firstRecommendFragment;
    }

    @Override
    public final void onChanged(Object value) {
        FirstRecommendFragment firstRecommendFragment = this.fragment;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) firstRecommendFragment.findCachedView(R.id.mFirstRecommendFreshLayout);
        // finishRefresh and finishLoadMore run for every result, success or failure, before the
        // response is inspected.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
        SmartRefreshLayout smartRefreshLayout2 = (SmartRefreshLayout) firstRecommendFragment.findCachedView(R.id.mFirstRecommendFreshLayout);
        if (smartRefreshLayout2 != null) {
            smartRefreshLayout2.finishLoadMore();
        }
        if (wrapListResponse.isSuccessful()) {
            // finishLoadMoreWithNoMoreData is called only when the response reports no further
            // page.
            if (!wrapListResponse.getHasNext()) {
                SmartRefreshLayout smartRefreshLayout3 = (SmartRefreshLayout) firstRecommendFragment.findCachedView(R.id.mFirstRecommendFreshLayout);
                if (smartRefreshLayout3 != null) {
                    smartRefreshLayout3.finishLoadMoreWithNoMoreData();
                }
            }
            // A first page replaces the list and later pages append, so a refresh result never
            // mixes with stale items.
            if (wrapListResponse.isFirstPage()) {
                firstRecommendFragment.getItems().clear();
            }
            firstRecommendFragment.getItems().addAll(wrapListResponse.getDatas());
            // The check runs after the merge, so a successful response that leaves the list empty
            // binds the no-data message instead of showing a blank list.
            if (firstRecommendFragment.getItems().isEmpty()) {
                DefaultView defaultView = (DefaultView) firstRecommendFragment.findCachedView(R.id.mFirstRecommendContentDefaultView);
                if (defaultView != null) {
                    defaultView.bind(new StatusViewConfig(-1, 0, ViewUtils.getString(R.string.text_no_data_this_type), null, 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_60), 26));
                }
            }
            // The adapter is notified even when the default view was bound, keeping it in step
            // with a list that may have been cleared.
            firstRecommendFragment.getAdapter().notifyDataSetChanged();
        } else if (firstRecommendFragment.getItems().isEmpty()) {
            // A failed response while the list is empty binds a failure view with a retry label
            // instead of leaving a blank screen.
            DefaultView defaultView = (DefaultView) firstRecommendFragment.findCachedView(R.id.mFirstRecommendContentDefaultView);
            if (defaultView != null) {
                defaultView.bind(new StatusViewConfig(-4, 0, ViewUtils.getString(com.milera.common.R.string.common_text_failed), ViewUtils.getString(R.string.common_text_error_view_retry), 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_60), 18));
            }
        } else {
            // When items are already on screen, a failed page keeps them and only shows a
            // no-network toast.
            ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
        }
    }
}

/*
 * Applies each ranking-board list response to its dialog, reaching the dialog's views and items
 * through getters. After the loading view is dismissed, a failure either keeps the shown items or
 * shows a retry tip. A success merges the page into items, redraws, and either shows a no-data tip
 * or ends load-more on the SmartRefreshLayout. A first-page response replaces items and later
 * pages are appended.
 */
package app.community.dialog.callback;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.DefaultView;
import com.milera.common.widget.LoadingView;
import com.milera.community.R;
import com.milera.community.ui.dialog.view.RankingBoardListDialog;
import com.milera.core.net.WrapListResponse;

import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RankingBoardListObserver implements Observer {

    public final /* synthetic */ RankingBoardListDialog dialog;

    public RankingBoardListObserver(RankingBoardListDialog rankingBoardListDialog) {
        this.dialog = rankingBoardListDialog;
    }

    @Override
    public final void onChanged(Object value) {
        RankingBoardListDialog rankingBoardListDialog = this.dialog;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(rankingBoardListDialog, "this$0");
        LoadingView loadingView = rankingBoardListDialog.getLoadingView();
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // Failure with items on screen keeps them, toasts and ends load-more. With no items, it shows the
        // retry tip with the server message.
        if (!wrapListResponse.isSuccessful()) {
            if (!rankingBoardListDialog.getItems().isEmpty()) {
                // The toast comes before load-more is ended as failed with finishLoadMore(false).
                ToastUtil.showToast(wrapListResponse.getMsg());
                SmartRefreshLayout smartRefreshLayout = rankingBoardListDialog.getRefreshLayout();
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishLoadMore(false);
                }
                return;
            }
            DefaultView defaultView = rankingBoardListDialog.getDefaultView();
            if (defaultView == null) {
                return;
            }
            // The tip pairs the no-network image with the server message and a retry label.
            DefaultView.showTipWithDefaults(defaultView, R.mipmap.common_no_net, wrapListResponse.getMsg(), ViewUtils.getString(R.string.common_text_error_view_retry), 0, 0, 24);
        } else {
            // Only the first page clears, so later pages append: 30 shown plus a page of 10 gives
            // 40.
            if (wrapListResponse.isFirstPage()) {
                rankingBoardListDialog.getItems().clear();
            }
            rankingBoardListDialog.getItems().addAll(wrapListResponse.getDatas());
            rankingBoardListDialog.getAdapter().notifyDataSetChanged();
            // Checked after the merge, so the no-data tip shows only when nothing at all is
            // listed, such as after an empty first page.
            if (rankingBoardListDialog.getItems().isEmpty()) {
                DefaultView defaultView = rankingBoardListDialog.getDefaultView();
                if (defaultView == null) {
                    return;
                }
                DefaultView.showTipWithDefaults(defaultView, R.mipmap.common_no_data, ViewUtils.getString(R.string.text_common_no_data), null, 0, 0, 24);
                // Returns before the refresh layout is touched, so its load-more state stays as it
                // was.
                return;
            }
            SmartRefreshLayout smartRefreshLayout = rankingBoardListDialog.getRefreshLayout();
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishLoadMore();
            }
            // finishLoadMoreWithNoMoreData() is reached only when there is no next page, and always
            // after finishLoadMore().
            if (wrapListResponse.getHasNext()) {
                // With a next page, only finishLoadMore() runs, so the layout can ask for another
                // page.
                return;
            }
            SmartRefreshLayout noMoreRefreshLayout = rankingBoardListDialog.getRefreshLayout();
            if (noMoreRefreshLayout == null) {
                return;
            }
            noMoreRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
}

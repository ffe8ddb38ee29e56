/*
 * Load-more callback for the ranking-board dialog. When the refresh layout asks for more, it calls
 * loadRanking(false) on the dialog's RankingBoardViewModel and does nothing else itself.
 */
package app.community.dialog.callback;

import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.dialog.view.RankingBoardListDialog;
import com.milera.community.ui.dialog.viewmodel.RankingBoardViewModel;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import kotlin.jvm.internal.Intrinsics;

public final class RankingBoardRefreshListener implements OnLoadMoreListener {

    public final /* synthetic */ RankingBoardListDialog dialog;

    public RankingBoardRefreshListener(RankingBoardListDialog rankingBoardListDialog) {
        this.dialog = rankingBoardListDialog;
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // The dialog is treated as a BaseDialogFragment to reach getViewModel(). That result is
        // cast to RankingBoardViewModel, so a view model of another type fails the cast.
        BaseDialogFragment baseDialogFragment = (BaseDialogFragment) this.dialog;
        int i = RankingBoardListDialog.placeholderIndex;
        Intrinsics.checkNotNullParameter(baseDialogFragment, "this$0");
        Intrinsics.checkNotNullParameter(refreshLayout, "it");
        ((RankingBoardViewModel) baseDialogFragment.getViewModel()).loadRanking(false);
    }
}

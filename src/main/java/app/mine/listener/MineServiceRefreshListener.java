/*
 * Asks the service view model for the next page whenever the refresh layout's load-more is
 * triggered.
 */
package app.mine.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.milera.community.ui.mine.view.MineServiceFragment;
import com.milera.community.ui.mine.vm.MineServiceViewModel;

public final class MineServiceRefreshListener implements OnLoadMoreListener {
    public final MineServiceFragment fragment;

    public MineServiceRefreshListener(MineServiceFragment mineServiceFragment) {
        this.fragment = mineServiceFragment;
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        MineServiceViewModel mineServiceViewModel = (MineServiceViewModel) this.fragment.getViewModel();
        // No cursor is passed here. The only paging state shown is the view model's serviceType,
        // which MineServiceDataObserver sets from next_cursor.
        mineServiceViewModel.loadServices();
    }
}

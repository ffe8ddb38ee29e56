/*
 * Each pull-to-refresh gesture reloads the profile through the fragment's loadProfile with false.
 */
package app.mine.listener;

import com.milera.community.ui.mine.view.MineFragment;

/**
 * Desc：刷新回调
 */
public final class MineRefreshListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    public final MineFragment fragment;

    public MineRefreshListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        final MineFragment fragment = this.fragment;
        fragment.loadProfile(false);
    }
}

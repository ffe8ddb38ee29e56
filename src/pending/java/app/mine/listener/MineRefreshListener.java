package app.mine.listener;

import com.milera.community.ui.mine.view.MineFragment;

/**
 * Desc：刷新回调
 */
public final class MineRefreshListener implements c.z.a.a.a.c.f_2 {

    public final MineFragment fragment;

    public MineRefreshListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void k(c.z.a.a.a.a.f_2 it) {
        final MineFragment fragment = this.fragment;
        fragment.loadProfile(false);
    }
}

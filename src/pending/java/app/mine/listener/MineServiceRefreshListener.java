package app.mine.listener;

import c.z.a.a.a.a.f_2;
import c.z.a.a.a.c.e_2;
import com.milera.community.ui.mine.view.MineServiceFragment;
import com.milera.community.ui.mine.vm.MineServiceViewModel;

/**
 * A refresh on the service list reloads the services through the fragment's view model.
 */
public final class MineServiceRefreshListener implements e_2 {
    public final MineServiceFragment fragment;

    public MineServiceRefreshListener(MineServiceFragment mineServiceFragment) {
        this.fragment = mineServiceFragment;
    }

    @Override // c.z.a.a.a.c.e_2
    public final void m(f_2 refreshLayout) {
        MineServiceViewModel mineServiceViewModel = (MineServiceViewModel) this.fragment.getViewModel();
        mineServiceViewModel.loadServices();
    }
}

package app.register.info.callbacks;

import androidx.lifecycle.Observer;

import com.milera.community.ui.registerinfo.view.EssentialInfoFragment;
import com.milera.community.ui.registerinfo.vm.GenderViewModel;
import com.milera.core.net.WrapListResponse;

public final class WorkListObserver implements Observer {
    public final EssentialInfoFragment fragment;

    public WorkListObserver(final EssentialInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces provinces with the entries of each emission. The experience dialog checks this list
     * before it will open.
     */
    @Override
    public final void onChanged(final Object value) {
        final EssentialInfoFragment fragment = this.fragment;
        final WrapListResponse response = (WrapListResponse) value;
        ((GenderViewModel) fragment.getViewModel()).provinces.clear();
        ((GenderViewModel) fragment.getViewModel()).provinces.addAll(response.getDatas());
    }
}

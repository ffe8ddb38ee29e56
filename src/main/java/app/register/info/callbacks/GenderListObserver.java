package app.register.info.callbacks;

import androidx.lifecycle.Observer;

import com.milera.community.ui.registerinfo.view.EssentialInfoFragment;
import com.milera.community.ui.registerinfo.vm.GenderViewModel;
import com.milera.core.net.WrapListResponse;

public final class GenderListObserver implements Observer {
    public final EssentialInfoFragment fragment;

    public GenderListObserver(final EssentialInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Appends to the view model's cities without clearing them, so each emission adds its entries
     * again.
     */
    @Override
    public final void onChanged(final Object value) {
        final EssentialInfoFragment fragment = this.fragment;
        final WrapListResponse response = (WrapListResponse) value;
        ((GenderViewModel) fragment.getViewModel()).cities.addAll(response.getDatas());
    }
}

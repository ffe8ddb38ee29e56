/*
 * Keeps the info fragment's view-model city list in step with emitted list responses; the skill
 * dialog listener refuses to open its picker while that list is empty, so an emission with entries
 * must arrive first.
 */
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
     * Replaces the view model's cities with the entries of each emission.
     */
    @Override
    public final void onChanged(final Object value) {
        final EssentialInfoFragment fragment = this.fragment;
        // Clear comes before addAll, so an emission with no entries leaves the list empty and the
        // city picker blocked.
        final WrapListResponse response = (WrapListResponse) value;
        ((GenderViewModel) fragment.getViewModel()).cities.clear();
        ((GenderViewModel) fragment.getViewModel()).cities.addAll(response.getDatas());
    }
}

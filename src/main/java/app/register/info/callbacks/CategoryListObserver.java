/*
 * Replaces a category fragment's items with the data of each emitted list response and tells the
 * adapter the whole set changed.
 */
package app.register.info.callbacks;

import androidx.lifecycle.Observer;

import com.milera.community.ui.registerinfo.view.ChooseCategoryFragment;
import com.milera.core.net.WrapListResponse;

public final class CategoryListObserver implements Observer {
    public final ChooseCategoryFragment fragment;

    public CategoryListObserver(final ChooseCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object value) {
        final ChooseCategoryFragment fragment = this.fragment;
        final WrapListResponse response = (WrapListResponse) value;
        fragment.items.clear();
        // Clearing first means each emission replaces rather than appends; a response with an
        // empty list leaves the view empty.
        fragment.items.addAll(response.getDatas());
        fragment.adapter.notifyDataSetChanged();
    }
}

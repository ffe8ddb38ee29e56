/*
 * Feeds paged list responses into a fragment's item list and refreshes its adapter. A first-page
 * response replaces the list, while any later page adds to the end.
 */
package app.community.related.observer;

import androidx.lifecycle.Observer;

import com.milera.community.ui.cool.view.CoolRelatedFragment;
import com.milera.core.net.WrapListResponse;

public final class RelatedListObserver implements Observer {

    public final CoolRelatedFragment fragment;

    public RelatedListObserver(CoolRelatedFragment fragment) {this.fragment = fragment;}

    @Override
    public final void onChanged(Object o) {
        // The observed value is cast without a check, so any other type throws ClassCastException.
        WrapListResponse response = (WrapListResponse) o;
        // An unsuccessful response leaves the items and the adapter untouched.
        if (response.isSuccessful()) {
            // The first page replaces the list, later pages are appended
            if (response.isFirstPage()) {
                fragment.items.clear();
            }
            fragment.items.addAll(response.getDatas());
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

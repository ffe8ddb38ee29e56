/*
 * Rebuilds the activity's association word list each time a WrapResponse arrives, then refreshes
 * the adapter so the list on screen matches.
 */
package app.search.listener;

import androidx.lifecycle.Observer;

import com.milera.community.ui.search.bean.SearchAssociateWordBean;
import com.milera.community.ui.search.view.SearchActivity;
import com.milera.core.net.WrapResponse;

public final class SearchAssociateObserver implements Observer {
    public final SearchActivity activity;

    public SearchAssociateObserver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onChanged(Object value) {
        SearchActivity searchActivity = this.activity;
        // The cast assumes every emitted value is a WrapResponse; any other type throws
        // ClassCastException.
        WrapResponse wrapResponse = (WrapResponse) value;
        if (wrapResponse.isSuccessful() && wrapResponse.getData() != null) {
            searchActivity.items.clear();
            SearchAssociateWordBean searchAssociateWordBean = (SearchAssociateWordBean) wrapResponse.getData();
            if (searchAssociateWordBean != null) {
                // Mws entries are added before mds entries, so they come first in the list.
                searchActivity.items.addAll(searchAssociateWordBean.getMws());
                searchActivity.items.addAll(searchAssociateWordBean.getMds());
            }
        } else {
            // A failed response or one with no data clears the list, and the notify call below
            // then shows it empty.
            searchActivity.items.clear();
        }
        searchActivity.adapter.notifyDataSetChanged();
    }
}

/*
 * Handles a click after the one-second debounce. It drops input focus from the search field, then
 * runs the SearchView's onClickedSearchPicListener callback.
 */
package app.search.listener;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.search.view.SearchView;

public final class SearchViewClickListener implements View.OnClickListener {
    public final View view;

    public final SearchView searchView;

    public SearchViewClickListener(View view, int interval, SearchView searchView) {
        this.view = view;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        // Ignore clicks that come within one second of the last handled one
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // A first click always passes, because the stored view has no Long tag yet.
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            View target = this.view;
            StringFormatter.tagClickTime(target, R.id.common_tag_id_view_clicked_current_time, view, "it");
            SearchView searchView = this.searchView;
            // Focus is cleared first, so the callback already sees the field without input focus.
            searchView.clearInputFocus();
            searchView.onClickedSearchPicListener.invoke();
        }
    }
}

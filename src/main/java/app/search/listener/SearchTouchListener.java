/*
 * Clears the search field's input focus whenever the view this listener is attached to gets any
 * touch event, whether down, move or up.
 */
package app.search.listener;

import android.view.MotionEvent;
import android.view.View;

import com.milera.community.R;
import com.milera.community.ui.search.view.SearchActivity;
import com.milera.community.ui.search.view.SearchView;

public final class SearchTouchListener implements View.OnTouchListener {
    public final SearchActivity activity;

    public SearchTouchListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SearchActivity searchActivity = this.activity;
        SearchActivity.Companion companion = SearchActivity.Companion;
        ((SearchView) searchActivity.findViewCached((int) R.id.mSearchView)).clearInputFocus();
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}

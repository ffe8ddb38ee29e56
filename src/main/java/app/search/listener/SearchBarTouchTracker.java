/*
 * Tracks an analytics event when the search bar is touched on the results page, without consuming
 * the touch.
 */
package app.search.listener;

import android.view.MotionEvent;
import android.view.View;

import app.base.util.ViewUtils;

import com.milera.community.ui.search.view.SearchActivity;
import com.milera.community.ui.search.view.SearchView;

public final class SearchBarTouchTracker implements View.OnTouchListener {
    public static final SearchBarTouchTracker INSTANCE = new SearchBarTouchTracker();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action value 1 is MotionEvent.ACTION_UP, so one event is tracked per finished touch
        // rather than for every down or move.
        if (motionEvent.getAction() == 1) {
            SearchActivity.Companion companion = SearchActivity.Companion;
            if (SearchActivity.isSearchResultsPage == 1) {
                ViewUtils.trackEvent("search_bar_click", "source_page", "search_results_page");
            }
        }
        return false;
    }
}

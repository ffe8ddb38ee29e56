/*
 * Opens the search screen from the competition title bar, using the same 1000 ms debounce on the
 * view's click tag. It passes the activity's page tag and two empty strings, then records a
 * search_bar_click event with that page tag as source_page.
 */
package com.milera.community.ui.kingkim.view;

import android.view.View;

import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import com.milera.common.R;
import com.milera.community.ui.search.view.SearchActivity;

public final class SearchClickListener implements View.OnClickListener {

    public final View targetView;
    public final CompetitionActivity activity;

    public SearchClickListener(View targetView, int delay, CompetitionActivity activity) {
        this.targetView = targetView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        final int tagId = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = targetView.getTag(tagId);

        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag) < 1000) {
            return;
        }
        StringFormatter.markClickTime(targetView, tagId, it, "it");

        SearchActivity.Companion.start(activity, activity.getPageTag(), "", "");

        // Tracking runs only for taps that pass the debounce, so each accepted tap sends one
        // event.
        ViewUtils.trackEvent("search_bar_click", "source_page", activity.getPageTag());

    }
}

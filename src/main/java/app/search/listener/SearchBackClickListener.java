/*
 * Closes the search screen from its back button. After a debounce check it hides the soft keyboard
 * and finishes the activity that hosts the SearchView.
 */
package app.search.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.outline.StringFormatter;

import com.blankj.utilcode.util.KeyboardUtils;
import com.milera.common.R;
import com.milera.community.ui.search.view.SearchView;

public final class SearchBackClickListener implements View.OnClickListener {
    public final View view;

    public final SearchView searchView;

    public SearchBackClickListener(View view, int interval, SearchView searchView) {
        this.view = view;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        // Ignore clicks that come within one second of the last handled one
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // The last click time is read from the view stored at construction, not from the clicked
        // one. A missing or non-Long tag, as on the first click, lets the click through. For
        // example, with a tag of 5000 and a current time of 5600 the gap is 600, so the click is
        // dropped.
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            View target = this.view;
            StringFormatter.tagClickTime(target, R.id.common_tag_id_view_clicked_current_time, view, "it");
            Context context = this.searchView.context;
            // Nothing happens when the SearchView's context is not an AppCompatActivity.
            if (context instanceof AppCompatActivity) {
                KeyboardUtils.hideSoftInput((Activity) context);
                ((AppCompatActivity) this.searchView.context).finish();
            }
        }
    }
}

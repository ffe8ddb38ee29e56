/*
 * Closes the collection details screen when the bound view is tapped, ignoring taps that come
 * within one second of the last accepted one.
 */
package app.collection.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;

import app.outline.StringFormatter;

public final class CollectionDetailsBackClickListener implements View.OnClickListener {
    public final View view;
    public final CollectionDetailsActivity activity;

    public CollectionDetailsBackClickListener(View view, int i, CollectionDetailsActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        View target = this.view;
        Object tag = target.getTag(R.id.common_tag_id_view_clicked_current_time);
        // A Long tag holds the last accepted click time. With it at 10000 ms, a tap at 10600 ms is
        // dropped and one at 11000 ms goes through. Without a tag, the tap passes.
        if (tag instanceof Long) {
            if (System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                return;
            }
        }
        StringFormatter.setClickTime(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        this.activity.finish();
    }
}

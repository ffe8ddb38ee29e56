/*
 * Runs the details activity's static handleFollowAction on a debounced tap, with the same
 * one-second guard and the same call as the delete listener above.
 */
package app.collection.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;

import app.outline.StringFormatter;

public final class CollectionDetailsEditClickListener implements View.OnClickListener {
    public final View view;
    public final CollectionDetailsActivity activity;

    public CollectionDetailsEditClickListener(View view, int i, CollectionDetailsActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        View target = this.view;
        Object tag = target.getTag(R.id.common_tag_id_view_clicked_current_time);
        // The guard reads the tag id that setClickTime below is given. Taps under 1000 ms after
        // the stored time are dropped, and no tag means no wait.
        if (tag instanceof Long) {
            if (System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                return;
            }
        }
        StringFormatter.setClickTime(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        CollectionDetailsActivity.handleFollowAction(this.activity);
    }
}

/*
 * On a debounced tap of the bound view, passes the details activity to its static
 * handleFollowAction. The edit listener below uses the same guard and makes the same call.
 */
package app.collection.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;

import app.outline.StringFormatter;

public final class CollectionDetailsDeleteClickListener implements View.OnClickListener {
    public final View view;
    public final CollectionDetailsActivity activity;

    public CollectionDetailsDeleteClickListener(View view, int i, CollectionDetailsActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        View target = this.view;
        Object tag = target.getTag(R.id.common_tag_id_view_clicked_current_time);
        // A tap less than 1000 ms after the stored Long time returns without acting. A missing or
        // non-Long tag lets the tap through to the stamp and the action.
        if (tag instanceof Long) {
            if (System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
                return;
            }
        }
        StringFormatter.setClickTime(this.view, R.id.common_tag_id_view_clicked_current_time, v, "it");
        CollectionDetailsActivity.handleFollowAction(this.activity);
    }
}

/*
 * Opens the profile of the user who sent a like notification when a view is clicked, letting at
 * most one click per second through.
 */
package app.message.card.action;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.message.bean.LikeBean;
import com.milera.community.ui.message.view.CommonNotificationActivity;

import app.outline.StringFormatter;

public final class LikeUserClickListener implements View.OnClickListener {
    public final LikeBean $bean;
    public final View $this_clicks;

    public LikeUserClickListener(View view, int i, LikeBean likeBean) {
        this.$this_clicks = view;
        this.$bean = likeBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        // A missing or non-Long tag lets the click pass; with 4,000 ms stored, 4,900 ms is dropped
        // and 5,000 ms passes.
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // Uses the sender id, getFromUserId.
            CommonNotificationActivity.Companion.openUser(view.getContext(), this.$bean.getFromUserId());
        }
    }
}

/*
 * Opens the profile of the user who sent a collect notification when a view is clicked, letting at
 * most one click per second through on that view.
 */
package app.message.card.action;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.message.bean.CollectBean;
import com.milera.community.ui.message.view.CommonNotificationActivity;

import app.outline.StringFormatter;

public final class CollectClickListener implements View.OnClickListener {
    public final CollectBean $bean;
    public final View $this_clicks;

    public CollectClickListener(View view, int i, CollectBean collectBean) {
        this.$this_clicks = view;
        this.$bean = collectBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        // A missing or non-Long tag counts as no earlier click, so the first click passes; with
        // 10,000 ms stored, a click at 10,600 ms is dropped and one at 11,000 ms passes.
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            CommonNotificationActivity.Companion.openUser(view.getContext(), this.$bean.getFromUserId());
        }
    }
}

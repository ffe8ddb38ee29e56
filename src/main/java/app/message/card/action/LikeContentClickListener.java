/*
 * Opens the liked content a like notification points to when a view is clicked, passing at most
 * one click per second on that view.
 */
package app.message.card.action;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.message.bean.LikeBean;
import com.milera.community.ui.message.view.CommonNotificationActivity;

import app.outline.StringFormatter;

public final class LikeContentClickListener implements View.OnClickListener {
    public final LikeBean $bean;
    public final View $this_clicks;

    public LikeContentClickListener(View view, int i, LikeBean likeBean) {
        this.$this_clicks = view;
        this.$bean = likeBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        // With no Long tag the click passes; with 1,000 ms stored, a click at 1,999 ms is dropped
        // and 2,000 ms passes.
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // Content type and id come from the bean at click time.
            CommonNotificationActivity.Companion.openContent(view.getContext(), this.$bean.getContentType(), this.$bean.getContentId());
        }
    }
}

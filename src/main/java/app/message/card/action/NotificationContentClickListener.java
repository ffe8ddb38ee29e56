/*
 * Opens the content a general notification refers to when a view is clicked, dropping clicks that
 * arrive less than 1000 ms after the last handled one on that view.
 */
package app.message.card.action;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.message.bean.NotificationBean;
import com.milera.community.ui.message.view.CommonNotificationActivity;

import app.outline.StringFormatter;

public final class NotificationContentClickListener implements View.OnClickListener {
    public final NotificationBean $bean;
    public final View $this_clicks;

    public NotificationContentClickListener(View view, int i, NotificationBean notificationBean) {
        this.$this_clicks = view;
        this.$bean = notificationBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        // With no Long tag the click passes; with 6,000 ms stored, a click at 6,700 ms is dropped
        // and one at 7,000 ms opens the content.
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // Content type and id are read from the bean at click time.
            CommonNotificationActivity.Companion.openContent(view.getContext(), this.$bean.getContentType(), this.$bean.getContentId());
        }
    }
}

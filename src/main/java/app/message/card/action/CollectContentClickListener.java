/*
 * Opens the collected content named by a collect notification when a view is clicked, passing at
 * most one click per second on that view.
 */
package app.message.card.action;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.message.bean.CollectBean;
import com.milera.community.ui.message.view.CommonNotificationActivity;

import app.outline.StringFormatter;

public final class CollectContentClickListener implements View.OnClickListener {
    public final CollectBean $bean;
    public final View $this_clicks;

    public CollectContentClickListener(View view, int i, CollectBean collectBean) {
        this.$this_clicks = view;
        this.$bean = collectBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        // With no Long tag yet the click passes; with 5,000 ms stored, a click at 5,999 ms is
        // dropped and one at 6,000 ms opens the content.
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // Type and id are read from the bean at click time.
            CommonNotificationActivity.Companion.openContent(view.getContext(), this.$bean.getContentType(), this.$bean.getContentId());
        }
    }
}

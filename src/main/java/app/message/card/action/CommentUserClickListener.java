/*
 * Opens the profile of the user who sent a comment notification when a view is clicked, ignoring
 * clicks less than a second after the last handled one.
 */
package app.message.card.action;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.message.bean.CommentBean;
import com.milera.community.ui.message.view.CommonNotificationActivity;

import app.outline.StringFormatter;

public final class CommentUserClickListener implements View.OnClickListener {
    public final CommentBean $bean;
    public final View $this_clicks;

    public CommentUserClickListener(View view, int i, CommentBean commentBean) {
        this.$this_clicks = view;
        this.$bean = commentBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        // No Long tag means the click passes; with 2,000 ms stored, 2,500 ms is dropped and 3,000
        // ms passes, as the test uses ">= 1000".
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            CommonNotificationActivity.Companion.openUser(view.getContext(), this.$bean.getFromUserId());
        }
    }
}

/*
 * Opens the content a comment notification refers to when a view is clicked, dropping clicks that
 * come less than 1000 ms after the last handled one.
 */
package app.message.card.action;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.message.bean.CommentBean;
import com.milera.community.ui.message.view.CommonNotificationActivity;

import app.outline.StringFormatter;

public final class CommentContentClickListener implements View.OnClickListener {
    public final CommentBean $bean;
    public final View $this_clicks;

    public CommentContentClickListener(View view, int i, CommentBean commentBean) {
        this.$this_clicks = view;
        this.$bean = commentBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The time is read from $this_clicks, not from the view passed to onClick, so the debounce
        // follows the view the listener was built for.
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // Type and id are passed as the bean holds them, read at click time.
            CommonNotificationActivity.Companion.openContent(view.getContext(), this.$bean.getContentType(), this.$bean.getContentId());
        }
    }
}

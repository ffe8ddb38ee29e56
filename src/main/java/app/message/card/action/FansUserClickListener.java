/*
 * Opens the profile of the fan shown on a fans card when a view is clicked, ignoring clicks less
 * than a second after the last handled one on that view.
 */
package app.message.card.action;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.message.bean.FansBean;
import com.milera.community.ui.message.view.CommonNotificationActivity;

import app.outline.StringFormatter;

public final class FansUserClickListener implements View.OnClickListener {
    public final FansBean $bean;
    public final View $this_clicks;

    public FansUserClickListener(View view, int i, FansBean fansBean) {
        this.$this_clicks = view;
        this.$bean = fansBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        // With no Long tag the click passes; with 7,000 ms stored, 7,400 ms is dropped and 8,000
        // ms passes.
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // The id here is the bean's userId, not a fromUserId as in the like, comment and
            // collect listeners.
            CommonNotificationActivity.Companion.openUser(view.getContext(), this.$bean.getUserId());
        }
    }
}

/*
 * Opens a web page for a notification card's button when clicked, at most once per second per
 * view. The URL is the weeklyNewspaper string of the bean's button parameters. If the parameters
 * or that string are null, nothing opens. After opening the page, the holder's clickListener
 * receives the same URL.
 */
package app.message.card.action;

import android.view.View;

import app.script.ActivityLauncher;

import com.milera.common.R;
import com.milera.community.ui.message.bean.ButtonParamBean;
import com.milera.community.ui.message.bean.NotificationBean;
import com.milera.community.ui.message.card.NotificationViewHolder;

import app.outline.StringFormatter;

public final class NotificationButtonClickListener implements View.OnClickListener {
    public final NotificationBean $bean;
    public final NotificationViewHolder $holder;
    public final View $this_clicks;

    public NotificationButtonClickListener(View view, int i, NotificationBean notificationBean, NotificationViewHolder notificationViewHolder) {
        this.$this_clicks = view;
        this.$bean = notificationBean;
        this.$holder = notificationViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String weeklyNewspaper;
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        // No Long tag means the click passes; with 3,000 ms stored, 3,800 ms is dropped and 4,000
        // ms passes.
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            ButtonParamBean buttonParam = this.$bean.getButtonParam();
            // weeklyNewspaper is only assigned when buttonParam is non-null, and the second test
            // guards the string itself.
            if (buttonParam != null && (weeklyNewspaper = buttonParam.getWeeklyNewspaper()) != null) {
                // The boolean and null arguments match those in UrlClickableSpan, so both open
                // pages with the same options.
                ActivityLauncher.Companion.openWebView(view.getContext(), weeklyNewspaper, true, null, false, false, true, false, false, true, null);
                // Runs only after the page has been opened, with the same non-null URL.
                this.$holder.clickListener.invoke(weeklyNewspaper);
            }
        }
    }
}

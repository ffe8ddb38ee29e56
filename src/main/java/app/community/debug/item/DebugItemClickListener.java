/*
 * Passes a debug menu item to its list holder when the item's view is clicked. Clicks within one
 * second of the last accepted click are ignored, using a timestamp stored as a tag on the view.
 */
package app.community.debug.item;

import android.view.View;

import app.cache.kit.BaseMenuItem;
import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.debug.holder.DebugItemHolder;

public final class DebugItemClickListener implements View.OnClickListener {

    public final View view;
    public final DebugItemHolder holder;
    public final BaseMenuItem action;

    public DebugItemClickListener(View view, int position, DebugItemHolder holder, BaseMenuItem action) {
        this.view = view;
        this.holder = holder;
        this.action = action;
    }

    @Override
    public final void onClick(View it) {
        View view = this.view;
        int clickedTimeTag = R.id.common_tag_id_view_clicked_current_time;
        // A tag that is missing or not a Long lets the click through.
        Object tag = view.getTag(clickedTimeTag);
        // Ignore clicks within 1000 ms of the last one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        StringFormatter.setClickTime(this.view, clickedTimeTag, it, "it");
        // The holder's callback decides what the item does. This listener only forwards the action
        // it was built with.
        holder.onItemClickAction.invoke(action);
    }
}

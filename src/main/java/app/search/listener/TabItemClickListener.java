/*
 * Selects a tab in the TabLayout when its item is clicked. It ignores rapid repeat clicks and
 * clicks on the tab that is already selected.
 */
package app.search.listener;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.search.view.TabLayout;

public final class TabItemClickListener implements View.OnClickListener {
    public final View view;

    public final TabLayout.TabItemHolder.ItemHolder itemHolder;

    public final TabLayout.TabItemHolder tabItemHolder;

    public TabItemClickListener(View view, int interval, TabLayout.TabItemHolder.ItemHolder itemHolder, TabLayout.TabItemHolder tabItemHolder) {
        this.view = view;
        this.itemHolder = itemHolder;
        this.tabItemHolder = tabItemHolder;
    }

    @Override
    public final void onClick(View view) {
        // Ignore clicks that come within one second of the last handled one
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            View target = this.view;
            StringFormatter.tagClickTime(target, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // With selectedPosition 2, a click on the item laid out at 2 does nothing, while a
            // click on the item at 3 calls select(3). The layout position is read at click time,
            // not when the listener was made.
            if (this.itemHolder.getLayoutPosition() != this.tabItemHolder.selectedPosition) {
                this.tabItemHolder.select(this.itemHolder.getLayoutPosition());
            }
        }
    }
}

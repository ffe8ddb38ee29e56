/*
 * Passes a click on a share icon to the binder's listener, together with the icon's entity and its
 * list position, once the click passes the one-second debounce.
 */
package app.share.listener;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.share.bean.ShareIconEntity;
import com.milera.community.ui.share.binder.ShareIconItemViewBinder;

public final class ShareIconClickListener implements View.OnClickListener {
    public final View view;

    public final ShareIconItemViewBinder binder;

    public final ShareIconItemViewBinder.ItemBinder itemBinder;

    public final ShareIconEntity entity;

    public ShareIconClickListener(View view, int interval, ShareIconItemViewBinder binder, ShareIconItemViewBinder.ItemBinder itemBinder, ShareIconEntity entity) {
        this.view = view;
        this.binder = binder;
        this.itemBinder = itemBinder;
        this.entity = entity;
    }

    @Override
    public final void onClick(View view) {
        // Ignore clicks that come within one second of the last handled one
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            View target = this.view;
            StringFormatter.tagClickTime(target, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // 1010 goes to onItemRangeChanged as its first argument and the layout position as its
            // second. The position is read on each click, so it reflects where the item sits in
            // the list at that moment.
            this.binder.listener.onItemRangeChanged(1010, this.itemBinder.getLayoutPosition(), this.entity);
        }
    }
}

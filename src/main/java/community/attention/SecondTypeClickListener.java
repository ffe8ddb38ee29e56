/*
 * Selects a second-level type in a row of types when tapped. It updates the holder's selected
 * position and notifies its callback with the bean and position. Tapping the entry that is already
 * selected does nothing beyond the one-second debounce.
 */
package community.attention;

import android.view.View;

import com.milera.common.R;
import com.milera.community.bean.DiscoveryTypeBean;
import com.milera.community.ui.home.holder.SecondTypeViewHolder;

public final class SecondTypeClickListener implements View.OnClickListener {

    public final View view;
    public final SecondTypeViewHolder.ItemHolder itemHolder;
    public final SecondTypeViewHolder holder;
    public final DiscoveryTypeBean bean;

    public SecondTypeClickListener(View view,
                                   int i,
                                   SecondTypeViewHolder.ItemHolder itemHolder,
                                   SecondTypeViewHolder holder,
                                   DiscoveryTypeBean bean) {
        this.view = view;
        this.itemHolder = itemHolder;
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        // ignore clicks within one second of the last handled one
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long)) {
            tag = null;
        }
        Long l = (Long) tag;
        if (l != null && System.currentTimeMillis() - l < ((long) 1000)) {
            return;
        }
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));

        // Compares against the holder's field, so a repeat tap on the current selection sends no
        // callback.
        if (this.itemHolder.getLayoutPosition() != this.holder.selectedPosition) {
            // The selection is updated before the callback runs, so the callback sees the new
            // position. Going from 0 to 2, for example, sets 2 and then calls back with position
            // 2.
            this.holder.setSelectedPosition(this.itemHolder.getLayoutPosition());
            this.holder.onItemClickedAction.invoke(this.bean, this.itemHolder.getLayoutPosition());
        }
    }
}

/*
 * Removes a whole first-level focus type from the holder when its close control is tapped, then
 * logs a "discover_set_click" event. The debounce timestamp lives on the bound view, so taps
 * within a second of the last handled tap are dropped before anything is removed.
 */
package community.attention;

import android.view.View;

import app.base.util.ViewUtils;

import com.milera.common.R;
import com.milera.community.bean.DiscoveryTypeBean;
import com.milera.community.ui.home.holder.DiscoverySetMyFocusTypeViewHolder;

import java.util.HashMap;

public final class FocusTypeCloseClickListener implements View.OnClickListener {

    public final View view;
    public final DiscoverySetMyFocusTypeViewHolder holder;
    public final DiscoveryTypeBean levelBean;
    public final DiscoverySetMyFocusTypeViewHolder.ItemHolder itemHolder;

    public FocusTypeCloseClickListener(View view,
                                       int i,
                                       DiscoverySetMyFocusTypeViewHolder holder,
                                       DiscoveryTypeBean levelBean,
                                       DiscoverySetMyFocusTypeViewHolder.ItemHolder itemHolder) {
        this.view = view;
        this.holder = holder;
        this.levelBean = levelBean;
        this.itemHolder = itemHolder;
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

        // Removal goes through the holder with the item's current layout position. It runs before
        // tracking, and the name below is still read from the bean.
        DiscoverySetMyFocusTypeViewHolder.removeFocusType(this.holder, this.levelBean, this.itemHolder.getLayoutPosition());
        String level1Name = this.levelBean.getName();
        // A first-level close has no second level, so that field is sent empty. This keeps the
        // event's keys the same as in the second-level close event.
        String level2Name = "";
        HashMap<String, Object> map = new HashMap<>();
        map.put("button_type", "level_1_close");
        map.put("level_1_name", level1Name);
        map.put("level_2_name", level2Name);
        ViewUtils.trackEvent("discover_set_click", map);
    }
}

/*
 * Removes one second-level tag from a first-level focus type while the holder is in edit mode. The
 * tapped view is taken out of its FlowLayout parent and the change is logged. If that leaves the
 * layout empty, the whole first-level type is removed through the holder; otherwise the
 * second-level bean is dropped from the first-level bean's sub list.
 */
package community.attention;

import android.view.View;
import android.view.ViewParent;

import app.base.util.ViewUtils;

import com.milera.common.R;
import com.milera.common.widget.FlowLayout;
import com.milera.community.bean.DiscoveryTypeBean;
import com.milera.community.ui.home.holder.DiscoverySetMyFocusTypeViewHolder;

import java.util.HashMap;
import java.util.List;

public final class FocusTypeRemoveClickListener implements View.OnClickListener {

    public final View view;
    public final DiscoverySetMyFocusTypeViewHolder holder;
    public final DiscoveryTypeBean level1Bean;
    public final DiscoveryTypeBean level2Bean;
    /**
     * Position of the first-level item, fixed when the listener is built rather than read at click
     * time.
     */
    public final int position;

    public FocusTypeRemoveClickListener(View view,
                                        int i,
                                        DiscoverySetMyFocusTypeViewHolder holder,
                                        DiscoveryTypeBean level1Bean,
                                        DiscoveryTypeBean level2Bean,
                                        int position) {
        this.view = view;
        this.holder = holder;
        this.level1Bean = level1Bean;
        this.level2Bean = level2Bean;
        this.position = position;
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

        // The debounce time is already stored at this point, so a tap outside edit mode still
        // blocks the next tap for one second.
        if (!this.holder.editMode) {
            return;
        }
        // Uses the tapped view from the argument, not the stored one. A parent that is not a
        // FlowLayout makes the tap do nothing.
        ViewParent parent = view.getParent();
        if (parent instanceof FlowLayout) {
            FlowLayout flowLayout = (FlowLayout) parent;
            flowLayout.removeView(view);
            HashMap<String, Object> map = new HashMap<>();
            map.put("button_type", "level_2_close");
            map.put("level_1_name", this.level1Bean.getName());
            map.put("level_2_name", this.level2Bean.getName());
            ViewUtils.trackEvent("discover_set_click", map);
            // removing the last sub type removes the whole first-level type
            if (flowLayout.getChildCount() <= 0) {
                DiscoverySetMyFocusTypeViewHolder.removeFocusType(this.holder, this.level1Bean, this.position);
            } else {
                List<DiscoveryTypeBean> subCateList = this.level1Bean.getSubCateList();
                if (subCateList != null) {
                    // List.remove(Object) drops the first element equal to the bean; a null sub
                    // list is skipped.
                    subCateList.remove(this.level2Bean);
                }
            }
        }
    }
}

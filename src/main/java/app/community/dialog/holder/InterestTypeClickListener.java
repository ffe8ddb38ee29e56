/*
 * Sends a click on an interest-type list item to the holder's attention callback, along with the
 * item's bean and layout position. Repeat clicks inside one second are ignored, timed by a Long
 * tag on the view.
 */
package app.community.dialog.holder;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.dialog.bean.AllTypeBean;
import com.milera.community.ui.dialog.holder.InterestedTypeItemHolder;

public final class InterestTypeClickListener implements View.OnClickListener {

    public final View view;
    public final InterestedTypeItemHolder holder;
    public final AllTypeBean bean;
    public final InterestedTypeItemHolder.ItemHolder itemHolder;

    public InterestTypeClickListener(View view,
                                     int position,
                                     InterestedTypeItemHolder holder,
                                     AllTypeBean bean,
                                     InterestedTypeItemHolder.ItemHolder itemHolder) {
        this.view = view;
        this.holder = holder;
        this.bean = bean;
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onClick(View it) {
        View view = this.view;
        int clickedTimeTag = R.id.common_tag_id_view_clicked_current_time;
        // Example: a tag of 2000 and a current time of 2999 give 999, so the click is dropped.
        Object tag = view.getTag(clickedTimeTag);
        // Ignore clicks within 1000 ms of the last one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        StringFormatter.setClickTime(this.view, clickedTimeTag, it, "it");
        // getLayoutPosition is read at click time rather than bind time, so the index matches the
        // item's current place in the list.
        holder.onAttentionClickAction.invoke(bean, itemHolder.getLayoutPosition());
    }
}

/*
 * Forwards a click on a friend-interest list item to the holder's attention action, after a
 * one-second click throttle. The throttle uses a timestamp kept as a tag on the view.
 */
package app.community.dialog.holder;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.ui.dialog.holder.CoolFriendInterestItemHolder;

public final class InterestItemClickListener implements View.OnClickListener {

    public final View view;
    public final CoolFriendInterestItemHolder holder;
    public final CoolFriendBean bean;
    public final CoolFriendInterestItemHolder.ItemHolder itemHolder;

    public InterestItemClickListener(View view, int position,
                                     CoolFriendInterestItemHolder holder,
                                     CoolFriendBean bean, CoolFriendInterestItemHolder.ItemHolder itemHolder) {
        this.view = view;
        this.holder = holder;
        this.bean = bean;
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onClick(View it) {
        View view = this.view;
        int clickedTimeTag = R.id.common_tag_id_view_clicked_current_time;
        // If the tag is absent or is not a Long, the click is treated as the first one.
        Object tag = view.getTag(clickedTimeTag);
        // Ignore clicks within 1000 ms of the last one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        StringFormatter.setClickTime(this.view, clickedTimeTag, it, "it");
        // The position comes from itemHolder when the click happens, so it reflects where the item
        // sits in the list at that moment. It is passed together with the bean.
        holder.attentionAction.invoke(bean, itemHolder.getLayoutPosition());
    }
}

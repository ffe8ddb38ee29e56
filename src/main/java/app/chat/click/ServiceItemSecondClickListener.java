/*
 * Debounces taps on a second target within a service row. An accepted tap is forwarded to the
 * binder's listener with code 1042, the current layout position and the bound service item entity,
 * which lets the receiver tell it apart from the 1041 tap.
 */
package app.chat.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.chatroom.binder.ChatServiceItemViewBinder;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;

public final class ServiceItemSecondClickListener implements View.OnClickListener {

    public final View view;
    public final ChatServiceItemViewBinder binder;
    public final ChatServiceItemViewBinder.ItemBinder itemBinder;
    public final MineServiceItemEntity entity;

    public ServiceItemSecondClickListener(
            View view,
            int holderAdapterPosition,
            ChatServiceItemViewBinder binder,
            ChatServiceItemViewBinder.ItemBinder itemBinder,
            MineServiceItemEntity entity) {
        this.view = view;
        this.binder = binder;
        this.itemBinder = itemBinder;
        this.entity = entity;
    }

    @Override
    public final void onClick(View it) {
        int viewClickedCurrentTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        // The tag is shared with any other listener on the same view that uses this tag id, so
        // their taps count against one common one-second window.
        Object lastClickTimeObj = this.view.getTag(viewClickedCurrentTimeTagId);
        // Ignore repeated clicks within one second
        if (lastClickTimeObj instanceof Long) {
            if (System.currentTimeMillis() - ((Number) lastClickTimeObj).longValue() < 1000L) {
                return;
            }
        }
        // Only accepted taps refresh the stored time, so the window runs from the last tap that
        // was let through.
        this.view.setTag(viewClickedCurrentTimeTagId, System.currentTimeMillis());
        this.binder.listener.onItemRangeChanged(1042, this.itemBinder.getLayoutPosition(), this.entity);
    }
}

/*
 * Debounces taps on a service row in the chat list. An accepted tap is forwarded to the binder's
 * listener with code 1041, the holder's current layout position and the bound service item entity.
 */
package app.chat.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.chatroom.binder.ChatServiceItemViewBinder;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;

public final class ServiceItemClickListener implements View.OnClickListener {

    public final View view;
    public final ChatServiceItemViewBinder binder;
    public final ChatServiceItemViewBinder.ItemBinder itemBinder;
    public final MineServiceItemEntity entity;

    public ServiceItemClickListener(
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
        // A tag on the view holds the last accepted tap time. If it is absent or not a Long, the
        // tap is always accepted and starts a new window.
        Object lastClickTimeObj = this.view.getTag(viewClickedCurrentTimeTagId);
        // Ignore repeated clicks within one second
        if (lastClickTimeObj instanceof Long) {
            if (System.currentTimeMillis() - ((Number) lastClickTimeObj).longValue() < 1000L) {
                return;
            }
        }
        // The stamp is written before the listener is called, so a re-entrant tap raised during
        // the callback falls inside the window.
        this.view.setTag(viewClickedCurrentTimeTagId, System.currentTimeMillis());
        // Both service row listeners pass the same binder, holder and entity, and differ only in
        // this code.
        this.binder.listener.onItemRangeChanged(1041, this.itemBinder.getLayoutPosition(), this.entity);
    }
}

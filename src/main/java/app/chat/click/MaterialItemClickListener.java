/*
 * Debounces taps on a chat material row. An accepted tap is forwarded to the binder's listener
 * with code 1044, the holder's current layout position and the bound material entity.
 */
package app.chat.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.chatroom.bean.ChatMaterialEntity;
import com.milera.community.ui.chatroom.binder.ChatMaterialItemViewBinder;

public final class MaterialItemClickListener implements View.OnClickListener {

    public final View view;
    public final ChatMaterialItemViewBinder binder;
    public final ChatMaterialItemViewBinder.ItemBinder itemBinder;
    public final ChatMaterialEntity entity;

    public MaterialItemClickListener(
            View view,
            int holderAdapterPosition,
            ChatMaterialItemViewBinder binder,
            ChatMaterialItemViewBinder.ItemBinder itemBinder,
            ChatMaterialEntity entity) {
        this.view = view;
        this.binder = binder;
        this.itemBinder = itemBinder;
        this.entity = entity;
    }

    @Override
    public final void onClick(View it) {
        int viewClickedCurrentTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        // The one-second window is kept per view through a tag. A tap 999 ms after the last
        // accepted one is ignored, and a tap 1000 ms after it passes.
        Object lastClickTimeObj = this.view.getTag(viewClickedCurrentTimeTagId);
        // Ignore repeated clicks within one second
        if (lastClickTimeObj instanceof Long) {
            if (System.currentTimeMillis() - ((Number) lastClickTimeObj).longValue() < 1000L) {
                return;
            }
        }
        // Dropped taps never update the tag, so a burst of rapid taps cannot push the window
        // forward indefinitely.
        this.view.setTag(viewClickedCurrentTimeTagId, System.currentTimeMillis());
        // getLayoutPosition is evaluated now, so the listener keeps working after rows above it
        // are inserted or removed.
        this.binder.listener.onItemRangeChanged(1044, this.itemBinder.getLayoutPosition(), this.entity);
    }
}

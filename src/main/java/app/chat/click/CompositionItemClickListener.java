/*
 * Debounces taps on a composition card in a chat list row. An accepted tap is forwarded to the
 * binder's listener with code 1043, the holder's current layout position and the bound card bean.
 */
package app.chat.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.chatroom.binder.ChatCompositionItemViewBinder;

public final class CompositionItemClickListener implements View.OnClickListener {

    public final View view;
    public final ChatCompositionItemViewBinder binder;
    public final ChatCompositionItemViewBinder.ItemBinder itemBinder;
    public final CardCommonBean bean;

    public CompositionItemClickListener(
            View view,
            int holderAdapterPosition,
            ChatCompositionItemViewBinder binder,
            ChatCompositionItemViewBinder.ItemBinder itemBinder,
            CardCommonBean bean) {
        this.view = view;
        this.binder = binder;
        this.itemBinder = itemBinder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View it) {
        // The time of the last accepted tap is stored as a tag on the view itself. A tap at 10,600
        // ms after one accepted at 10,000 ms gives 600 < 1000, so it is dropped.
        int viewClickedCurrentTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object lastClickTimeObj = this.view.getTag(viewClickedCurrentTimeTagId);
        // Ignore repeated clicks within one second
        if (lastClickTimeObj instanceof Long) {
            if (System.currentTimeMillis() - ((Number) lastClickTimeObj).longValue() < 1000L) {
                return;
            }
        }
        // Only accepted taps refresh the stored time, so the window is measured from the last
        // accepted tap, not from dropped ones.
        this.view.setTag(viewClickedCurrentTimeTagId, System.currentTimeMillis());
        // The position is read at tap time, so it reflects the current layout rather than the
        // position when the listener was built.
        this.binder.listener.onItemRangeChanged(1043, this.itemBinder.getLayoutPosition(), this.bean);
    }
}

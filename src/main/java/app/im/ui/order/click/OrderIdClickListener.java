/*
 * Forwards a card's click to the adapter's deleteItemListener, passing the holder's current layout
 * position and the order id.
 */
package app.im.ui.order.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.im.imui.ui.bean.OrderBean;
import com.im.imui.ui.desgin.ImHorizontalAdapter;

public final class OrderIdClickListener implements View.OnClickListener {
    public final ImHorizontalAdapter adapter;
    public final BaseViewHolder helper;
    public final OrderBean item;

    @Override
    public final void onClick(View it) {
        ImHorizontalAdapter adapter = this.adapter;
        RecyclerView.ViewHolder helper = this.helper;
        OrderBean item = this.item;
        // No click throttle here; each tap calls the listener, and the position is read at click
        // time, not when the listener is bound.
        adapter.deleteItemListener.invoke(helper.getLayoutPosition(), item.getId());
    }

    public OrderIdClickListener(ImHorizontalAdapter adapter, BaseViewHolder helper, OrderBean item) {
        this.adapter = adapter;
        this.helper = helper;
        this.item = item;
    }
}

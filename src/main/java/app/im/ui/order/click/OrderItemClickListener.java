/*
 * Opens an order card's scheme on click and tells the adapter which card was tapped. Only cards
 * with type 1 respond, and rapid repeat clicks are dropped. The scheme is passed unchanged, with
 * no "%d" substitution, and the adapter's itemClickListener then receives the holder's current
 * position and the item.
 */
package app.im.ui.order.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog3.ClickThrottle;

import com.chad.library.adapter.base.BaseViewHolder;
import com.im.imui.ui.bean.OrderBean;
import com.im.imui.ui.desgin.ImHorizontalAdapter;

import app.im.util.ImuiApiProvider;
import app.scheme.SchemeProcessor;
import app.utils.SdkUtilsKt;

public final class OrderItemClickListener implements View.OnClickListener {
    public final OrderBean $item;
    public final ImHorizontalAdapter this$0;
    public final BaseViewHolder $helper;

    @Override
    public final void onClick(View it) {
        OrderBean item = $item;
        ImHorizontalAdapter this$0 = this.this$0;
        RecyclerView.ViewHolder helper = $helper;
        // Cards of any type other than 1 ignore the click entirely, with no scheme and no listener
        // call.
        if (!ClickThrottle.isRapidClick() && item.getType() == 1) {
            SchemeProcessor.processSchemeDefaults(ImuiApiProvider.getImuiApi(),
                    it.getContext(), item.getScheme(), false, false, false,
                    false, false, false, null);
            // Runs only after the scheme has been handed off, with the layout position as of this
            // click.
            this$0.itemClickListener.invoke(helper.getLayoutPosition(), item);
        }
    }

    public OrderItemClickListener(OrderBean $item, ImHorizontalAdapter this$0, BaseViewHolder $helper) {
        this.$item = $item;
        this.this$0 = this$0;
        this.$helper = $helper;
    }
}

/*
 * Handles a click on the action button of an order card shown by ImHorizontalAdapter. Repeated
 * rapid clicks are dropped, then the item's button status picks the action: 1 opens the item's
 * scheme with "%d" filled from the adapter's extraText, 2 starts payment, and 3 or 4 show a
 * confirmation dialog. Each handled status then reports the same eight tracking fields with a
 * status-specific click_type under one event name. Any other status returns before reporting
 * anything.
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

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

import java.util.HashMap;

import kotlin.Pair;

public final class BannerClickListener implements View.OnClickListener {
    /**
     * The card bound to this button; its status is read on each click, not when the listener is
     * created.
     */
    public final OrderBean $item;
    public final BaseViewHolder $helper;
    public final ImHorizontalAdapter this$0;
    /**
     * Handed only to the confirmation-dialog callback in cases 3 and 4.
     */
    public final Function3 $textFunc;

    @Override
    public final void onClick(View view) {
        OrderBean item = $item;
        ImHorizontalAdapter adapter = this.this$0;
        RecyclerView.ViewHolder helper = $helper;
        Function3 textFunc = $textFunc;
        // Throttle first, so a rapid second tap neither acts nor reports.
        if (!ClickThrottle.isRapidClick()) {
            HashMap params;
            switch (item.getBtnStatus()) {
                case 1: {
                    // "%d" is replaced with the adapter's extraText, case-sensitively; e.g. a
                    // scheme ending in "uid=%d" with extraText 42 becomes "uid=42".
                    SchemeProcessor.processSchemeDefaults(
                            ImuiApiProvider.getImuiApi(),
                            view.getContext(),
                            StringsKt.replace(
                                item.getScheme(),
                                "%d",
                                String.valueOf(adapter.extraText),
                                false),
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            null
                    );
                    // Tracking fields: extraText is reported as receive_uid and the seller as
                    // send_uid.
                    Pair[] pairArray = new Pair[8];
                    pairArray[0] = new Pair("source", String.valueOf(adapter.cardStyle));
                    pairArray[1] = new Pair("send_uid", String.valueOf(item.getSellerMtUid()));
                    pairArray[2] = new Pair("receive_uid", String.valueOf(adapter.extraText));
                    pairArray[3] = new Pair("order_id", String.valueOf(item.getId()));
                    // Layout position is read at click time, so it reflects moves since binding;
                    // unlike the other fields it is passed as a number, not a string.
                    pairArray[4] = new Pair("position_id", helper.getLayoutPosition());
                    // card_type has one label for type 1 and another for every other type.
                    pairArray[5] = new Pair("card_type", item.getType() == 1 ? "订单" : "服务");
                    pairArray[6] = new Pair("goods_id", item.getGoodsId());
                    pairArray[7] = new Pair("click_type", "设置最终定价");
                    params = kotlin.collections.MapsKt.hashMapOf(pairArray);
                    break;
                }
                case 2: {
                    // Numeric order fields are passed to the payment call as strings; the
                    // adapter-bound callback is what runs after payment.
                    ImuiApiProvider.getImuiApi().gotoPay(adapter.activity, String.valueOf(item.getGoodsId()),
                            String.valueOf(item.getSaleNum()), item.getProductType(), String.valueOf(item.getTotalPrice()),
                            String.valueOf(item.getPriceId()), item.getExt(),
                            new OrderFirstPositionLambda(adapter));
                    Pair[] pairArray = new Pair[8];
                    pairArray[0] = new Pair("source", String.valueOf(adapter.cardStyle));
                    pairArray[1] = new Pair("send_uid", String.valueOf(item.getSellerMtUid()));
                    pairArray[2] = new Pair("receive_uid", String.valueOf(adapter.extraText));
                    pairArray[3] = new Pair("order_id", String.valueOf(item.getId()));
                    pairArray[4] = new Pair("position_id", helper.getLayoutPosition());
                    pairArray[5] = new Pair("card_type", item.getType() == 1 ? "订单" : "服务");
                    pairArray[6] = new Pair("goods_id", item.getGoodsId());
                    pairArray[7] = new Pair("click_type", "去支付");
                    params = kotlin.collections.MapsKt.hashMapOf(pairArray);
                    break;
                }
                case 3:
                case 4: {
                    String id = item.getId();

                    // The raw status is passed so the dialog can tell 3 from 4; the callback
                    // receives textFunc to update the button label.
                    ImuiApiProvider.getImuiApi().showConfirmDialog(view.getContext(),
                            item.getBtnStatus(), id,
                            adapter.extraText, new OrderButtonTextLambda(textFunc, adapter));

                    Pair[] pairArray = new Pair[8];
                    pairArray[0] = new Pair("source", String.valueOf(adapter.cardStyle));
                    pairArray[1] = new Pair("send_uid", String.valueOf(item.getSellerMtUid()));
                    pairArray[2] = new Pair("receive_uid", String.valueOf(adapter.extraText));
                    pairArray[3] = new Pair("order_id", String.valueOf(item.getId()));
                    pairArray[4] = new Pair("position_id", helper.getLayoutPosition());
                    pairArray[5] = new Pair("card_type", item.getType() == 1 ? "订单" : "服务");
                    pairArray[6] = new Pair("goods_id", item.getGoodsId());
                    // click_type uses one label for status 3 and another for status 4.
                    pairArray[7] = new Pair("click_type", item.getBtnStatus() == 3 ?  "确认交稿" : "确认收货");
                    params = kotlin.collections.MapsKt.hashMapOf(pairArray);
                    break;
                }
                default:
                    // Unknown statuses send no event, which is why params is always set by the
                    // time the event is reported.
                    return;
            }
            ImuiApiProvider.getImuiApi().clickEvent("chat_page_floating_banner_click", params);
        }
    }

    /**
     * Argument order differs from field order: the holder is the third argument.
     */
    public BannerClickListener(OrderBean item, ImHorizontalAdapter adapter, BaseViewHolder helper, Function3 textFunc) {
        this.$item = item;
        this.this$0 = adapter;
        this.$helper = helper;
        this.$textFunc = textFunc;
    }
}

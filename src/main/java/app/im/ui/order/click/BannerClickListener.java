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

/**
 * Handles the floating banner's button. The action depends on the item's btnStatus, and each
 * handled status logs exactly one "chat_page_floating_banner_click" event.
 */
public final class BannerClickListener implements View.OnClickListener {
    public final OrderBean $item;
    public final BaseViewHolder $helper;
    public final ImHorizontalAdapter this$0;
    public final Function3 $textFunc;

    @Override
    public final void onClick(View it) {
        OrderBean item = $item;
        ImHorizontalAdapter this$0 = this.this$0;
        RecyclerView.ViewHolder helper = $helper;
        Function3 textFunc = $textFunc;
        // A throttled tap does nothing at all, including the event.
        if (!ClickThrottle.isRapidClick()) {
            HashMap params;
            // Only statuses 1 to 4 are handled. Any other value returns before the event is
            // logged.
            switch (item.getBtnStatus()) {
                case 1: {
                    SchemeProcessor.processSchemeDefaults(
                            ImuiApiProvider.getImuiApi(),
                            it.getContext(),
                            StringsKt.replace(
                                item.getScheme(),
                                "%d",
                                String.valueOf(this$0.extraText),
                                false),
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            null
                    );
                    // All three cases build the same eight keys in the same order, and only
                    // click_type differs. When changing a key in one case, change it in the others
                    // too.
                    Pair[] pairArray = new Pair[8];
                    Pair[] pairArray1 = pairArray;
                    String str1 = String.valueOf(this$0.cardStyle);
                    pairArray1[0] = new Pair("source", str1);
                    String str2 = String.valueOf(item.getSellerMtUid());
                    pairArray1[1] = new Pair("send_uid", str2);
                    String str3 = String.valueOf(this$0.extraText);
                    pairArray1[2] = new Pair("receive_uid", str3);
                    String str4 = String.valueOf(item.getId());
                    pairArray1[3] = new Pair("order_id", str4);
                    // The position is read at click time, not at bind time.
                    Integer num5 = helper.getLayoutPosition();
                    pairArray1[4] = new Pair("position_id", num5);
                    // Only type 1 gets the first card_type label; every other type gets the
                    // second.
                    String str6 = item.getType() == 1 ? "订单" : "服务";
                    pairArray1[5] = new Pair("card_type", str6);
                    Integer num7 = item.getGoodsId();
                    pairArray1[6] = new Pair("goods_id", num7);
                    String str8 = "设置最终定价";
                    pairArray1[7] = new Pair("click_type", str8);
                    params = kotlin.collections.MapsKt.hashMapOf(pairArray);
                    break;
                }
                case 2: {
                    // The numeric order fields are passed as strings, and the payment flow runs
                    // from the adapter's activity. The adapter is handed to
                    // OrderFirstPositionLambda for the callback.
                    ImuiApiProvider.getImuiApi().gotoPay(this$0.activity, String.valueOf(item.getGoodsId()),
                            String.valueOf(item.getSaleNum()), item.getProductType(), String.valueOf(item.getTotalPrice()),
                            String.valueOf(item.getPriceId()), item.getExt(),
                            new OrderFirstPositionLambda(this$0));
                    Pair[] pairArray = new Pair[8];
                    Pair[] pairArray2 = pairArray;
                    String str1 = String.valueOf(this$0.cardStyle);
                    pairArray2[0] = new Pair("source", str1);
                    String str2 = String.valueOf(item.getSellerMtUid());
                    pairArray2[1] = new Pair("send_uid", str2);
                    String str3 = String.valueOf(this$0.extraText);
                    pairArray2[2] = new Pair("receive_uid", str3);
                    String str4 = String.valueOf(item.getId());
                    pairArray2[3] = new Pair("order_id", str4);
                    Integer num5 = helper.getLayoutPosition();
                    pairArray2[4] = new Pair("position_id", num5);
                    String str6 = item.getType() == 1 ? "订单" : "服务";
                    pairArray2[5] = new Pair("card_type", str6);
                    Integer num7 = item.getGoodsId();
                    pairArray2[6] = new Pair("goods_id", num7);
                    String str8 = "去支付";
                    pairArray2[7] = new Pair("click_type", str8);
                    params = kotlin.collections.MapsKt.hashMapOf(pairArray);
                    break;
                }
                case 3:
                case 4: {
                    // Statuses 3 and 4 share one confirm dialog. The status is passed in alongside
                    // the order id and extraText, and textFunc reaches the dialog through
                    // OrderButtonTextLambda.
                    String id = item.getId();

                    ImuiApiProvider.getImuiApi().showConfirmDialog(it.getContext(),
                            item.getBtnStatus(), id,
                            this$0.extraText, new OrderButtonTextLambda(textFunc, this$0));

                    Pair[] pairArray = new Pair[8];
                    Pair[] pairArray3 = pairArray;
                    String str1 = String.valueOf(this$0.cardStyle);
                    pairArray3[0] = new Pair("source", str1);
                    String str2 = String.valueOf(item.getSellerMtUid());
                    pairArray3[1] = new Pair("send_uid", str2);
                    String str3 = String.valueOf(this$0.extraText);
                    pairArray3[2] = new Pair("receive_uid", str3);
                    String str4 = String.valueOf(item.getId());
                    pairArray3[3] = new Pair("order_id", str4);
                    Integer num5 = helper.getLayoutPosition();
                    pairArray3[4] = new Pair("position_id", num5);
                    String str6 = item.getType() == 1 ? "订单" : "服务";
                    pairArray3[5] = new Pair("card_type", str6);
                    Integer num7 = item.getGoodsId();
                    pairArray3[6] = new Pair("goods_id", num7);
                    // Status 3 takes the first click_type label, and status 4 takes the second.
                    String str8 = item.getBtnStatus() == 3 ?  "确认交稿" : "确认收货";
                    pairArray3[7] = new Pair("click_type", str8);
                    params = kotlin.collections.MapsKt.hashMapOf(pairArray);
                    break;
                }
                default:
                    return;
            }
            // This is reached only after one of the cases has set params.
            ImuiApiProvider.getImuiApi().clickEvent("chat_page_floating_banner_click", params);
        }
    }

    public BannerClickListener(OrderBean item, ImHorizontalAdapter adapter, BaseViewHolder helper, Function3 textFunc) {
        this.$item = item;
        this.this$0 = adapter;
        this.$helper = helper;
        this.$textFunc = textFunc;
    }
}

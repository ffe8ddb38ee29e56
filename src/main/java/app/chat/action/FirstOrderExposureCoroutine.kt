/*
 * Sends one banner-show event for each order in the given list, with the same fields as the
 * on-screen path but with no visibility check and no record of orders already reported.
 */
package app.chat.action

import app.im.util.ImuiApiProvider
import com.im.imui.ui.IMPrivateChatActivity
import com.im.imui.ui.bean.OrderBean

/**
 * Exposes first order data.
 */
private suspend fun IMPrivateChatActivity.firstOrderExposureData(exposureList: List<OrderBean>) {
    if (exposureList.isNotEmpty()) {
        // position_id is the order's index in the passed list, so the caller's ordering decides
        // it; type 1 is sent as an order card, and any other type as a service card.
        exposureList.forEachIndexed { position, orderBean ->
            ImuiApiProvider.getImuiApi().clickEvent("chat_page_floating_banner_show", hashMapOf(
                "source" to "$pageSource",
                "send_uid" to "${orderBean.sellerMtUid}",
                "receive_uid" to "$conversationId",
                "order_id" to "${orderBean.id}",
                "position_id" to position,
                "card_type" to if (orderBean.type == 1) "订单" else "服务",
                "goods_id" to orderBean.goodsId))
        }
    }
}

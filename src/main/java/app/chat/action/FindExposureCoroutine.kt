/*
 * Collects the order cards in the top horizontal list whose item views are at least partly on
 * screen and not yet in the activity's orders collection, records them there so each card is
 * reported once, then sends one banner-show event per newly visible card.
 */
package app.chat.action

import android.graphics.Rect
import app.im.util.ImuiApiProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.im.imui.ui.IMPrivateChatActivity
import com.im.imui.ui.bean.OrderBean

/**
 * Finds exposed order data.
 */
private suspend fun IMPrivateChatActivity.findExposureData() {
    // 获取第一次曝光数据,传给埋点
    val exposureList = mutableListOf<OrderBean>()
    horizontalAdapter?.data?.forEachIndexed { index, any ->
        val orderBean = any as OrderBean
        val rvh = topHorizontalRecyclerView?.findViewHolderForAdapterPosition(index) as? BaseViewHolder
        val rect = Rect()
        // A position with no bound view holder gives null, so a card that is not laid out is
        // skipped.
        if (rvh?.itemView?.getLocalVisibleRect(rect) == true && !orders.contains(orderBean)) {
            exposureList.add(orderBean)
            orders.add(orderBean)
        }
    }

    if (exposureList.isNotEmpty()) {
        // position_id is the index within this batch, not the adapter index: if adapter items 2
        // and 3 are newly visible, they are sent as 0 and 1.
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

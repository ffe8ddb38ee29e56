/*
 * Asks the IM API to create a product banner for the chosen goods ID and current conversation,
 * then reloads in-progress orders. A missing ID or conversation skips the request but still
 * reloads; a false result or an exception does not reload.
 */
package app.chat.action

import app.im.util.ImuiApiProvider
import com.im.imui.ui.IMPrivateChatActivity

/**
 * Generates banner for product.
 */
suspend fun IMPrivateChatActivity.generateProductBanner(goodId: String?) {
    // A null or empty argument falls back to payGoodsId.
    val goodsId = if (goodId.isNullOrEmpty()) payGoodsId else goodId
    if (goodsId.isNullOrEmpty()) {
        refreshProcessOrders()
        return
    }
    val conversationId = conversationId
    if (conversationId.isNullOrEmpty()) {
        refreshProcessOrders()
        return
    }
    try {
        val generateBanner = ImuiApiProvider.getImuiApi().generateBanner(goodsId, conversationId)
        if (generateBanner) {
            refreshProcessOrders()
        }
    } catch (ignore: Exception) {
    }
}

/*
 * Reports an analytics event when a just-sent message answers a card from the other side of the
 * conversation. invoke loads the stored messages between the current user key, the sender and the
 * receiver. It walks them in list order and keeps the last matching card, dropping it whenever a
 * later own message with sendState 1 appears. A card found that way must fall inside a time window
 * before its receiver id, send time and message id are tracked.
 */
package app.cache.im

import com.blankj.utilcode.util.LogUtils
import app.net.url.AppMode
import im.message.PublishMessage
import com.im.imui.ui.db.IMMessageBean
import com.im.imui.ui.db.dao.DBHelper
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import app.base.util.ViewUtils

class SheetCardReplyReport(private val message: PublishMessage) : () -> Unit{

    override fun invoke() {
        val messages = DBHelper.getDatabase().messageDao()?.queryMessagesBetween(
            IMHelper.getUserKey(),
            message.senderId,
            message.receiverId
        )
        var designCardMessage: IMMessageBean? = null
        LogUtils.dTag(
            "ZcIMMessageSendStateListener_TAG",
            "performReportEventTask --> messages size: ${messages?.size ?: 0}"
        )
        messages?.forEach { item ->
            if (item.messageType == IMNormalMessageTypeEnum.Card.type) {
                // Only cards with formType 6 sent by this message's receiver count; a later match
                // replaces an earlier one.
                if (item.payload?.formType == 6 && item.senderId == message.receiverId) {
                    designCardMessage = item
                }
            }
            // another sent message of our own after the card drops the card found so far
            if (item.senderId == message.senderId && item.messageId != message.messageId && item.sendState == 1) {
                designCardMessage = null
            }
        }
        LogUtils.dTag("ZcIMMessageSendStateListener_TAG", "performReportEventTask --> designCardMessage: $designCardMessage")
        // No card left after the scan means nothing is reported.
        designCardMessage?: return@invoke
        // The window is 60,000 ms when AppMode.defaultMode is 1, otherwise 1000*60*60*24*3 =
        // 259,200,000 ms, which is three days.
        val m60000 = if(AppMode.defaultMode == 1) 1000*60 else 1000*60*60*24*3
        val effectTime = IMHelper.getCurrentTimeMillis() - m60000
        // Example: outside mode 1, a card sent four days ago is older than now minus three days,
        // so no event is sent.
        if (designCardMessage!!.sendTime < effectTime) {
            LogUtils.dTag("ZcIMMessageSendStateListener_TAG", "performReportEventTask --> 时间超过了72小时, env: ${AppMode.defaultMode}")
            return@invoke
        }
        val m = HashMap<String, Any>()
        m["receive_id"] = designCardMessage!!.senderId
        m["sheet_card_time"] = designCardMessage!!.sendTime
        m["sheet_card_msg_id"] = designCardMessage!!.messageId
        ViewUtils.trackEvent("im_sheet_card_replay_success", m)
    }
}

/*
 * Builds a private card message to one receiver from a card payload, marked as sending from the
 * start, then on a shared coroutine scope saves it locally, sends it and announces the send to
 * listeners.
 */
package app.im.util

import com.im.imui.R
import com.im.imui.ui.bean.ZallaDorCardPayload
import com.im.imui.ui.event.SentMessageEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import com.renvozo.modularimframework.bean.IMPayload
import com.renvozo.modularimframework.bean.MessageBean
import com.renvozo.modularimframework.messagebody.MsgUserInfoPayload
import com.renvozo.mtxx.core.gson.GsonHolder
import app.misc.util.AppUtils3
import app.im.helper.ImCoroutineScope
import app.im.trace.Fnv32Hasher
import kotlinx.coroutines.launch

object SendCardMessageHelper {
    fun sendZallaDorMessage(receiverId: String?, sendBean: ZallaDorCardPayload) {
        // A null receiver becomes an empty string, and the message is still built, stored and
        // sent.
        val receiverId = receiverId ?: ""

        val messageBean = MessageBean().apply {
            this.localId = System.currentTimeMillis()
            this.senderId = IMHelper.getUserKey()
            this.sendTime = IMHelper.getCurrentTimeMillis2()
            this.receivedId = receiverId
            // Derived from the sender key and receiver id, so it relies on both having been
            // assigned just above.
            this.conversationId = Fnv32Hasher.INSTANCE.hash(this.senderId, this.receivedId)
            this.conversationType = IMConversationTypeEnum.Private.type
            this.sendState = IMMessageSendStateEnum.Sending.type
            this.messageType = IMNormalMessageTypeEnum.Card.type
        }
        val imPayload = IMPayload().apply {
            text = AppUtils3.getString2(R.string.im_text_i_sent_a_demand)
            subTitle = sendBean.text
            picDesc = sendBean.picDesc
            price = sendBean.price
            formType = 6
            jumpText = AppUtils3.getString2(R.string.meitu__community_see_detail)
            ext = GsonHolder.get().toJson(sendBean.ext)
            // Sender info is attached only when a logged-in user bean is available; otherwise the
            // payload goes out without it.
            ImuiApiProvider.getImuiApi().getLoginUserBean()?.apply {
                senderInfo = MsgUserInfoPayload(this)
            }
        }
        messageBean.payload = imPayload
        // Storing happens before sending, and the event is posted last with a 500 ms delay, so
        // listeners hear of it only after both calls have returned.
        ImCoroutineScope.scope.launch {
            ImuiApiProvider.getImuiApi().insert2db(messageBean,true)
            IMHelper.sendTextMessage(messageBean,"0", IMConversationTypeEnum.Private.type)
            val event = SentMessageEvent()
            LiveEventBus.get<Any>("KEY_SEND_MESSAGE_EVENT").postDelay(event, 500L)
        }
    }
}

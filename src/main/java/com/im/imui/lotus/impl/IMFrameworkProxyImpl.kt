package com.im.imui.lotus.impl

import androidx.annotation.Keep
import app.common.ActivityStageUtil
import app.community.notice.UnreadCountManager
import app.community.util.SendMediaHelper
import app.im.util.DataHelper
import app.im.util.ImuiApiProvider
import com.im.imui.lotus.IMFrameworkProxyContract
import com.im.imui.ui.bean.PayForEditCardPayload
import com.im.imui.ui.db.dao.DBHelper
import com.renvozo.library.lotus.base.LotusProxy
import com.renvozo.modularimframework.IMCardMsgFormTypeEnum
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import kotlin.coroutines.Continuation

/**
 * The IM side of the web pages' hosts (module MODULE_IM_APP_FRAMEWORK): sendMessage,
 * jumpAndSendPayForEditCard and getAllUnreadCount.
 */
@Keep
@LotusProxy("MODULE_IM_APP_FRAMEWORK")
class IMFrameworkProxyImpl : IMFrameworkProxyContract {

    /** Opens the private chat with the card's user and sends the pay-for-edit card there. */
    override fun jumpAndSendPayForEditCard(payload: PayForEditCardPayload) {
        val receiverId = payload.userId.toLongOrNull()
        if (receiverId == null || !payload.isParamsValid()) return
        ImuiApiProvider.imuiApi.startPrivateChat(
            ActivityStageUtil.getTopActivity(), 0, DataHelper.createUserBean(uid = receiverId), null
        )
        val msg = DataHelper.createCardMessage(
            receiverId, IMConversationTypeEnum.Private.type, payload.coverPic,
            payload.width.toDouble().toInt(), payload.height.toDouble().toInt(),
            payload.title, payload.scheme, payload.price, payload.currency,
            payload.picDesc, payload.jumpText, IMCardMsgFormTypeEnum.PayForEdit.type, payload.goodID
        )
        msg.payload?.subTitle = payload.subTitle
        with(DataHelper) { msg.recordToDB(IMConversationTypeEnum.Private.type, receiverId) }
    }

    override fun sengIMMessage(map: Map<String, String>) {
        SendMediaHelper.sendIMMessage(map)
    }

    /** The unread count of one conversation. */
    override fun getUnreadCount(param: String, cont: Continuation<in Int>): Any? =
        DBHelper.getDatabase().conversationDao().queryUnreadCount(IMHelper.getUserKey(), param, cont)

    /** Unread messages of all conversations, as the app counts them. */
    override fun getAllUnreadCount(): Int = UnreadCountManager.getInstance().imUnreadCount.value ?: 0
}

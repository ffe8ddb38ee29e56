package app.chat.ui.item

import app.im.util.ImuiApiProvider
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean

private suspend fun bindState(messageEntity: IIMMessageBean) {
    // Only writes the message entity to the database through the IM API.
    ImuiApiProvider.getImuiApi().update2db(messageEntity)
}

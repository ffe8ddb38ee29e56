/*
 * Marks an image message as failed because its image type is unsupported, then saves that state.
 */
package c.q.a.c.upload

import app.misc.util.AppUtils3
import com.im.imui.R
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean

/**
 * It suspends on the repository update, so callers must run it in a coroutine.
 */
suspend fun unsupportedImageFailure(imMessage: IIMMessageBean) {
    imMessage.sendState = IMMessageSendStateEnum.Failed.type
    IMHelper.messageRepository.updateMessage(imMessage, AppUtils3.getString2(R.string.im_unsupport_img_type))
}

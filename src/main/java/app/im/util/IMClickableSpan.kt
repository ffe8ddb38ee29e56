/*
 * Styles and handles taps on a link span in IM message text. For actionType 1 on an
 * IIMMessageBean, a tap builds a card from the message payload, looks up the user given by
 * AppConfig.APP_ID, opens a private chat with that user, sends the card there and logs a click
 * event.
 */
package app.im.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.config2.AppConfig
import app.misc.util.AppUtils3
import app.misc.util.GsonHelper
import com.im.imui.R
import com.im.imui.ui.IMPrivateChatActivity
import com.im.imui.ui.bean.ZallaDorCardPayload
import com.im.imui.ui.bean.Id
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import kotlin.text.toLongOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.HashMap

class IMClickableSpan(val context: Context, val actionType: Int, val message: Any?) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        // Any other actionType, or a message that is not an IIMMessageBean, makes the tap do
        // nothing.
        if (this.actionType == 1 && this.message is IIMMessageBean) {
            //这里拿到需求单的信息来发送卡片消息
            val chatWithUserId = AppConfig.APP_ID.toLongOrNull().toString()
            val payload = this.message.payload
            val formCardPayload = payload?.let { payload ->
                val text = payload.text
                val price = payload.price
                val picDesc = payload.picDesc
                // The card needs an Id parsed from the payload's ext JSON; if parsing yields null,
                // no card is built and the tap ends here.
                val id = GsonHelper.fromJson(payload.ext, Id::class.java)
                return@let if (id == null) null else ZallaDorCardPayload(text, price, picDesc, id)
            }
            if (formCardPayload != null) {
                // The user lookup runs in a new coroutine on Dispatchers.IO rather than on the
                // caller's thread.
                CoroutineScope(Dispatchers.IO).launch {
                    val api = ImuiApiProvider.getImuiApi()
                    // A null lookup result skips everything inside, so no chat opens and no card
                    // is sent.
                    api.getUserInfo(chatWithUserId) { sub ->
                        sub?.let { that ->
                            val avatarUrl =that.avatar_url ?: ""
                            val screenName = that.screen_name.toString()
                            val userBean =  DataHelper.createUserBean(that.uid,screenName,avatarUrl,that.zc_uid)
                            val intent = IMPrivateChatActivity.launcher.createIntent(
                                context,
                                userBean,
                                false,
                                false,
                                fromType = 3
                            )
                            context.startActivity(intent)
                            // The chat screen is started before the card is sent to the same user
                            // id, and the click event is logged last.
                            SendCardMessageHelper.sendZallaDorMessage(chatWithUserId, formCardPayload)
                            ImuiApiProvider.getImuiApi().clickEvent("imchat_design_skip_link_click", HashMap())
                        }
                    }
                }
            }

        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)

        // Every span loses its underline, but only actionType 1 gets the custom color; other spans
        // keep the color set by super.
        ds.isUnderlineText = false
        if (this.actionType == 1) {
            val color = AppUtils3.getColor2(R.color.color_ff5e3b)
            ds.color = color
        }
    }

}

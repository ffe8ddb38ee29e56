/*
 * Routes taps on a conversation list row. An avatar tap opens the first user's profile. A row tap,
 * or an avatar tap with no user, opens a private chat and logs a click event. Rapid repeat taps
 * and positions with no item are dropped first, and group conversations lead to no navigation.
 */
package im.msglist.listener

import android.view.View
import app.dialog3.ClickThrottle
import app.im.util.ImuiApiProvider
import app.misc.util.AppUtils3
import com.im.imui.R
import com.im.imui.ui.IMPrivateChatActivity
import com.im.imui.ui.message.msglist.IMMsgListFragment
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView

class ConversationItemClickLambda(private val fragment: IMMsgListFragment, private val anchorView: View) :
    (Int, View, Int) -> Unit {
    override fun invoke(type: Int, view: View, position: Int) {
        // Checked before any lookup; when it reports a rapid click, the tap is dropped entirely.
        if (ClickThrottle.isRapidClick()) return
        // A missing item at this position ends the handling silently.
        val c = fragment.adapter?.getItemSafely(position) as IIMConversationDBView? ?: return
        when {
            type == R.id.iv_avatar -> {
                val user = c.user
                val b = user?.firstOrNull()
                if (b != null) {
                    // The profile opens only when the anchor view still belongs to a live
                    // activity; otherwise the tap is dropped without falling back to the chat.
                    val activity = AppUtils3.getViewActivity(anchorView)?.takeIf { !AppUtils3.isActivityGone(it) } ?: return
                    ImuiApiProvider.imuiApi.startUserMainActivity(activity, null, b.zc_uid)
                    return
                }
                // 没有用户信息时按会话点击处理
                dealItemClick(c, fragment)
            }
            type == R.id.rl_conversation_item -> {
                dealItemClick(c, fragment)
            }
        }
    }

    private fun dealItemClick(c: IIMConversationDBView, fragment: IMMsgListFragment) {
        val conversationType = c.conversationType
        if (conversationType == IMConversationTypeEnum.Private.type) {
            val user = c.user
            // A private conversation with no user gives neither navigation nor the click event.
            val mine = user?.firstOrNull() ?: return
            // Entry tag read from the hosting activity's intent and forwarded as fromActivity;
            // null when the extra is absent.
            val fromActivity = fragment.activity?.intent?.getStringExtra("GO_HOME_EXTRA_KEY_MESSAGE_TAB_ENTRANCE")
            // Navigation is skipped when the context is not alive, but the click event below is
            // still sent.
            fragment.context?.takeIf { AppUtils3.isContextAlive(it) }?.let { context ->
                fragment.startActivity(IMPrivateChatActivity.launcher.createIntentWithDefaults(context, mine, false, false, fromActivity = fromActivity, fromType = 3))
            }
            hashMapOf<String, Any>("click_type" to "direct_message", "chat_user_id" to mine.uid, "user_id" to ImuiApiProvider.imuiApi.getLoginUserId()).run {
                ImuiApiProvider.imuiApi.clickEvent("message_page_click", this)
            }
        } else if (conversationType == IMConversationTypeEnum.Group.type && c.group != null) {
            // 群聊会话不做跳转
        }
    }
}

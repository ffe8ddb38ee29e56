/*
 * Saves the auto-reply settings from a dialog for one user, then closes the dialog. A
 * ReplyInfoBean is built from the switch and text field, posted as an event, serialized with Gson
 * and sent to the IM API. Errors are only logged, and the dialog is always dismissed on Main.
 */
package app.im.replay

import app.dialog3.postEvent
import app.im.util.ImuiApiProvider
import app.pug.config.Logger2
import com.im.imui.ui.replay.SettingAutomaticReplyDialog
import com.renvozo.modularimframework.bean.ReplyInfoBean
import com.renvozo.mtxx.core.gson.GsonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AutoReplySyncCoroutine(uid: Long, dialog: SettingAutomaticReplyDialog) {
    try {
        val userBean = ImuiApiProvider.getImuiApi().queryUserBean(uid)
        // A null or different user skips the update, but the dialog is still dismissed below.
        if (userBean?.uid == uid) {
            try {
                val autoReplySwitch = dialog.binding?.switchAutoReply?.isChecked ?: false

                val replyInfoBean = ReplyInfoBean(autoReplySwitch = if (autoReplySwitch) 1 else 0).apply {
                    // Content is set only when autoReply is non-null; a missing text field gives
                    // an empty string.
                    this.autoReply?.content = dialog.binding?.etReply?.text?.toString() ?: ""
                }

                postEvent("replay_info", replyInfoBean);

                val json = GsonHolder.get().toJson(replyInfoBean, ReplyInfoBean::class.java)

                ImuiApiProvider.getImuiApi().updateReplyInfo(uid, json)
            } catch (exception: Exception) {
                Logger2.e("SettingAutomaticReplyDialog", "updateReplyInfo exception=${exception.message}")
            }
        }
    } catch (throwable: Throwable) {
        Logger2.e("SettingAutomaticReplyDialog", "throwable=${throwable.message}")
    }

    withContext(Dispatchers.Main) {
        dialog.dismissSelf()
        dialog.showWaitingDialog(
            false
        )
    }
}

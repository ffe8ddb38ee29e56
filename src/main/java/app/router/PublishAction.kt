/*
 * Guards the publish-work screen. It requires a bound phone, a non-muted current user and no
 * publish already in progress, then opens PublishWorkActivity. That screen is prefilled when the
 * URI carries id, type and title, and opened blank otherwise. Each refusal shows a prompt or toast
 * and ends the action. It implements () -> Unit so the router can run it directly or after login.
 */
package app.router

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import lib.member.account.AccountSdk as ZCoolAccount
import app.album.selection.PublishDraftManager
import app.base2.BaseApplication
import app.common.ToastUtil
import app.community.util.LoginHelper
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.community.R
import com.milera.community.ui.main.view.MainActivity
import com.milera.community.ui.publish.view.PublishWorkActivity

class PublishAction(
    private val uri: Uri,
    private val topActivity: AppCompatActivity?,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        // A MainActivity passed in by the caller takes priority. Otherwise the context is used as
        // the host activity.
        val activity = topActivity as? MainActivity ?: context as AppCompatActivity
        // Without a bound phone the login prompt is shown only while the activity is alive. The
        // action stops either way.
        if (!LoginHelper.hasBoundPhone()) {
            if (ViewUtils.isAlive(activity)) {
                LoginHelper.showLoginIfNeeded(activity, true)
            }
            return
        }
        // When there is no current user, the mute check is skipped.
        ZCoolAccount.getCurrentUser(BaseApplication.sApplication)?.also {
            if (it.statusId == 4) { // 用户被禁言
                ToastUtil.showToast(ViewUtils.getString(R.string.text_unable_to_speak))
                return
            }
        }
        if (PublishDraftManager.publishing) { // 发布中
            ToastUtil.showToast(ViewUtils.getString(R.string.text_is_publishing))
            return
        }
        try {
            val id = uri.getQueryParameter("id")
            val type = uri.getQueryParameter("type")
            val title = uri.getQueryParameter("title")
            // Prefill needs all three values. A non-numeric type is sent as 0, for example
            // type=abc gives 0.
            if (id != null && type != null && title != null) {
                PublishWorkActivity.start(activity, type.toIntOrNull() ?: 0, id, title)
            } else {
                PublishWorkActivity.start(activity)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}

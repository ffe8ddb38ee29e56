/*
 * Runs the home screen's dialog sequence. While the activity is alive, it launches
 * showUpdateDialogCoroutine on the work scope and hands it a continuation that picks the next
 * step. The continuation does nothing when told to skip. Otherwise it shows the teenager dialog
 * once, per a stored flag, and on later calls asks for notification permission instead.
 */
package app.main.listener

import android.Manifest
import android.os.Build
import android.os.Bundle
import app.community.dialog.callback.showUpdateDialogCoroutine
import app.scope.LifecycleScopes
import app.storage3.MmkvUtil
import app.base.util.ViewUtils
import com.renvozo.pushkit.sdk.MeituPush
import com.milera.community.R
import com.milera.community.ui.dialog.view.TeenagerDialogFragment
import com.milera.community.ui.main.view.MainActivity
import kotlinx.coroutines.launch

/**
 * 首页弹窗处理
 */
internal fun MainActivity.showHomeDialogProcess() {
    val continuation: (Boolean) -> Unit = { shouldSkipTeenagerDialog ->
        if (!shouldSkipTeenagerDialog) {
            if (!MmkvUtil.getSetting("key_has_show_teenager_dialog", false)) {
                val dialog = TeenagerDialogFragment()
                dialog.arguments = Bundle()
                dialog.showDialog(supportFragmentManager)
                // The flag is saved right after showing, so the next call takes the permission
                // branch.
                MmkvUtil.putSetting("key_has_show_teenager_dialog", true)
            } else {
                // POST_NOTIFICATIONS is a runtime permission only from Android 13; older versions
                // use the push SDK's own request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val helper = permissionHelper.value
                    helper.addPermission(
                        Manifest.permission.POST_NOTIFICATIONS,
                        ViewUtils.getString(R.string.text_permission_notification_description)
                    )
                    helper.enableTip = false
                    helper.restart()
                } else {
                    MeituPush.requestNotificationPermission(this)
                }
            }
        }
    }
    if (ViewUtils.isActivityAlive(this)) {
        LifecycleScopes.workScope.launch {
            showUpdateDialogCoroutine(this@showHomeDialogProcess, continuation)
        }
    }
}

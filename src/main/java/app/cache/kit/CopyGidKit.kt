/*
 * Debug menu action that shows the device id and, for a logged-in user, two account ids in a
 * confirm dialog. perform builds the text once. That same string is shown in the dialog and handed
 * to copyText by the dialog's first callback. copyText puts it on the system clipboard as plain
 * text and shows a short toast.
 */
package app.cache.kit

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import lib.member.account.AccountSdk
import app.common.ToastUtil
import app.community.util.LoginHelper
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.config.AppConfig
import app.base2.BaseApplication
import app.base.util.ViewUtils
import com.milera.community.R

class CopyGidKit : BaseMenuItem() {
    override fun perform(activity: Activity): Boolean {
        val buildString = buildString {
            append("Gid:")
            append(AppConfig.deviceId)
            // Logged out, the text holds only the "Gid:" line.
            if(LoginHelper.isLoggedIn()){
                append("\n")
                append("MtUid:")
                // If getCurrentUser returns null, the safe call yields null and
                // StringBuilder.append writes the text "null".
                append(AccountSdk.getCurrentUser(BaseApplication.sApplication)?.meituUid)
                append("\n")
                append("ZcUid:")
                append(AccountSdk.getCurrentUser(BaseApplication.sApplication)?.communityUid)
            }
        }
        ZallaDorConfirmDialog(
            activity,
            ViewUtils.getString(R.string.text_see_gid),
            buildString,
            "复制", "", 0, {
                // The copy happens only through this callback; the second callback does nothing.
                copyText(buildString)
        }, {}).show()
        return true
    }

    private fun copyText(content: String) {
        val systemService = AppConfig.application.getSystemService(Context.CLIPBOARD_SERVICE)
        // If the service is not a ClipboardManager, nothing is copied and no toast appears.
        if (systemService is ClipboardManager) {
            val data = ClipData.newPlainText("Label", content)
            systemService.setPrimaryClip(data)

            val toast = "已复制"
            // The toast is skipped when Build.BRAND is "samsung" and shown on every other brand.
            if (toast.isNotEmpty() && Build.BRAND != "samsung") {
                ToastUtil.showToast("已复制")
            }
        }
    }

    override fun getName(): Int {
        return R.string.text_see_gid
    }

    override fun getIcon(): Int {
        return R.mipmap.ic_launcher
    }
}

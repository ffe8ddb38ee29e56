/*
 * Debug menu action that picks the network environment from a bottom list dialog with PRE, BETA
 * and RELEASE entries. Each entry first calls clearCache, which empties the shared preference file
 * and logs the account out. It then writes 1, 2 or 3 under SHARED_KEY_CACHE_ENV into that same
 * file and shows a toast saying the choice applies after a restart.
 */
package app.cache.kit

import android.app.Activity
import android.content.Context
import lib.member.account.AccountSdk
import app.common.ToastUtil
import app.dialog.BottomListDialog
import app.config.AppConfig
import app.base2.BaseApplication
import com.milera.common.widget.dialog.holder.ListItem
import com.milera.community.R

class EnvSwitchKit : BaseMenuItem() {

    /**
     * The list is built once per instance and handed to each new dialog by perform.
     */
    private val items = listOf<ListItem>(
        ListItem("PRE") {
            // clearCache must run before putInt: both target the same preference file, so clearing
            // afterwards would also erase the new environment value.
            clearCache()
            AppConfig.application.applicationContext
                .getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
                ?.edit()?.putInt("SHARED_KEY_CACHE_ENV", 1)?.apply()
            ToastUtil.showToast("网络环境已切换至:PRE, 重启后生效")
        },
        ListItem("BETA") {
            clearCache()
            AppConfig.application.applicationContext
                .getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
                ?.edit()?.putInt("SHARED_KEY_CACHE_ENV", 2)?.apply()
            ToastUtil.showToast("网络环境已切换至:BETA, 重启后生效")
        },
        ListItem("RELEASE") {
            clearCache()
            AppConfig.application.applicationContext
                .getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
                ?.edit()?.putInt("SHARED_KEY_CACHE_ENV", 3)?.apply()
            ToastUtil.showToast("网络环境已切换至:RELEASE, 重启后生效")
        }
    )

    /**
     * Unlike ClearCacheKit, this leaves the AppConfig tokens and the MMKV store untouched.
     */
    private fun clearCache() {
        AppConfig.application.applicationContext
            .getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
            .edit().clear().apply()
        AccountSdk.logout(BaseApplication.sApplication.applicationContext)
    }

    override fun perform(activity: Activity): Boolean {
        BottomListDialog(activity).apply {
            updateItems(items)
        }.show()
        // True is returned as soon as the dialog is shown, before any entry is chosen.
        return true
    }

    override fun getName(): Int {
        return R.string.text_switch_net_env
    }

    override fun getIcon(): Int {
        return R.mipmap.ic_launcher
    }
}

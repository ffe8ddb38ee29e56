/*
 * Debug menu action that wipes local state in one step. It returns the activity stack to
 * MainActivity, clears the shared preference file, logs out of the account SDK and blanks the
 * tokens and guest id held in AppConfig. It also clears the multi-process "setting" MMKV store and
 * clears temp links in the background.
 */
package app.cache.kit

import android.app.Activity
import android.content.Context
import lib.member.account.AccountSdk
import app.common.ActivityStageUtil
import app.common.ToastUtil
import app.templink2.ClearTempLinkAction
import app.config.AppConfig
import app.base2.BaseApplication
import com.tencent.mmkv.MMKV
import com.milera.community.R
import com.milera.community.ui.main.view.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClearCacheKit : BaseMenuItem() {

    override fun perform(activity: Activity): Boolean {
        ActivityStageUtil.finishToActivity(MainActivity::class.java, false)
        AppConfig.application.applicationContext
            .getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
            .edit().clear().apply()
        AccountSdk.logout(BaseApplication.sApplication.applicationContext)
        AppConfig.buildType = 0
        AppConfig.guestId = ""
        AppConfig.loginToken = ""
        AppConfig.accessToken = ""
        MMKV.mmkvWithID("setting", MMKV.MULTI_PROCESS_MODE)?.clear()
        // The scope is not tied to the activity, so the temp-link clearing on the IO dispatcher
        // keeps running after the menu closes. perform returns before it finishes, so the toast
        // can appear first.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) { ClearTempLinkAction().clear() }
        }
        ToastUtil.showToast("缓存已清空,建议重启后使用~")
        // Every call reports success, whatever the outcome of the steps above.
        return true
    }

    override fun getName(): Int {
        return R.string.text_clear_cache
    }

    override fun getIcon(): Int {
        return R.mipmap.ic_launcher
    }
}

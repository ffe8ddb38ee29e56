/*
 * Asks the server whether an upgrade is available, then on the main thread either shows an update
 * dialog or reports false to continueFunc. A failed call, dead context, unsuccessful body, missing
 * data, a no-upgrade answer or an already shown suggested upgrade each end in continueFunc(false);
 * when the dialog is shown, continueFunc is handed to it as its callback instead.
 */
package app.community.dialog.callback

import android.content.Context
import app.base.util.ViewUtils
import app.base2.BaseApplication
import app.net.api.ServiceLocator
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.community.bean.UpgradeVersion
import com.milera.community.ui.dialog.view.UpdateDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showUpdateDialogCoroutine(context: Context, continueFunc: (Boolean) -> Unit) {
  val curVersion = "5.8.0"
  val deviceId = DeviceUtils.getUniqueDeviceId()
  LogUtils.dTag("UpdateDialogFragment", "curVersion=$curVersion, deviceId=$deviceId")
  // execute() blocks on the caller's dispatcher; any exception becomes a null response, which then
  // fails the success check below.
  val response = try {
    ServiceLocator.splashAdManager.checkUpgrade(curVersion, deviceId, "0").execute()
  } catch (e: Exception) {
    null
  }
  val body = response?.body()
  val updateBean = body?.data
  
  withContext(Dispatchers.Main) {
    
    if (!ViewUtils.isContextAlive(context)) {
      continueFunc(false)
      return@withContext
    }
    val isSuccessful = response?.body()?.isSuccessful() == true
    if (!isSuccessful) {
      continueFunc(false)
      return@withContext
    }
    if (updateBean == null) {
      continueFunc(false)
      return@withContext
    }

      val forceUpgrade = updateBean.forceUpgrade
      if (forceUpgrade == UpgradeVersion.NoneUpgrade.value) {
          continueFunc(false)
          return@withContext
      }

      if (forceUpgrade == UpgradeVersion.SuggestUpgrade.value) {
          // A suggested upgrade is skipped when the stored flag for this version is true; a
          // missing file or key counts as not shown.
          val responseShowed = BaseApplication.sApplication.applicationContext
              .getSharedPreferences("zc_inside_temp_shared_name", Context.MODE_PRIVATE)
              ?.getBoolean("key_update_showed$curVersion", false) ?: false
          if (responseShowed) {
              continueFunc(false)
              return@withContext
          }
      }

    val fragment = UpdateDialogFragment().also {
      it.updateBean = updateBean
      it.callback = continueFunc
    }
    fragment.showIfActivity(context)

  }
}

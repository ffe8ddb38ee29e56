/*
 * Keeps process-wide network state and, when the state changes, asks QuickLoginManager to
 * pre-fetch the phone number if a mobile operator is found. init must run first: it stores the
 * Application that later calls need, and on the main thread it installs a callback on
 * AccountNetworkStateReceiver.
 */
package account.analytics

import account.util.MobileOperatorUtils
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.milera.account.utils.ZCoolAccountLogger

/**
 * 网络变更监听
 *
 * **/
object QuickLoginNetworkMonitor {

  @JvmField
  var wasNetOpen: Boolean = false
  @JvmField
  var mobileNetOpen = true
  @JvmField
  var application: Application? = null

  @JvmStatic
  fun onNetworkChanged(netOpen: Boolean) {
    // Acts only when the network goes from open to closed. wasNetOpen starts false, so the first
    // call never acts.
    if (wasNetOpen && !netOpen) {
      ZCoolAccountLogger.debug("QuickLoginNetworkMonitor onChanged --> mobileNetOpen: $mobileNetOpen")

      if (mobileNetOpen) {
        val mobileOperator = MobileOperatorUtils.getMobileOperator(application)
        if (mobileOperator == null) {
          ZCoolAccountLogger.debug("QuickLoginNetworkMonitor currentMobileOperator is null.")
        } else {
          ZCoolAccountLogger.debug("AccountNetworkStateReceiver retry to get phone from network changed")
          application?.let {
            QuickLoginManager.preGetPhone(it, 1)
          }
        }
      }

    }
    // Stored after the check, so the next call compares against this value.
    wasNetOpen = netOpen
  }



  @JvmStatic
  fun init(context: Context) {
    // Until this is set, the operator lookup gets null and preGetPhone is never called.
    application = context.applicationContext as Application
    if (Looper.myLooper() != Looper.getMainLooper()) {
      Handler(Looper.getMainLooper()).post {
      }
    } else {
      // 监听网络变化
      AccountNetworkStateReceiver.onNetworkChanged = {
        mobileNetOpen = it
        ZCoolAccountLogger.debug("QuickLoginNetworkMonitor onChanged --> mobileNetOpen: $mobileNetOpen")
        if (mobileNetOpen) {
          // If no mobile operator is found, only a log line is written.
          val mobileOperator = MobileOperatorUtils.getMobileOperator(application)
          if (mobileOperator == null) {
            ZCoolAccountLogger.debug("QuickLoginNetworkMonitor currentMobileOperator is null.")
          } else {
            ZCoolAccountLogger.debug("AccountNetworkStateReceiver retry to get phone from network changed")
            application?.let {
              QuickLoginManager.preGetPhone(it, 1)
            }
          }
        }

      }
    }
  }


}

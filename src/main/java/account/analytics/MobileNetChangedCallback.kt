/*
 * Reacts to cellular state reports by storing the flag in QuickLoginNetworkMonitor. When cellular
 * data is on and a mobile operator can be resolved for the monitor's application, it asks
 * QuickLoginManager to pre-fetch the phone number with type 1.
 */
package account.analytics

import account.util.MobileOperatorUtils
import com.milera.account.utils.ZCoolAccountLogger

internal object MobileNetChangedCallback : (Boolean) -> Unit {

    override fun invoke(mobileNetOpen: Boolean) {

        ZCoolAccountLogger.debug("QuickLoginNetworkMonitor onChanged --> mobileNetOpen: $mobileNetOpen")
        // The flag is stored before the operator check, so it stays current even when the retry is
        // skipped.
        QuickLoginNetworkMonitor.mobileNetOpen = mobileNetOpen
        if (mobileNetOpen && MobileOperatorUtils.getMobileOperator(QuickLoginNetworkMonitor.application) == null) {
            ZCoolAccountLogger.debug("QuickLoginNetworkMonitor currentMobileOperator is null.")
            return
        }

        if (mobileNetOpen) {
            ZCoolAccountLogger.debug("AccountNetworkStateReceiver retry to get phone from network changed")
            QuickLoginNetworkMonitor.application?.let {
                QuickLoginManager.preGetPhone(it, 1)
            }
        }
    }
}

/*
 * Shows a dialog asking the user to bind a phone number, logs an account_view event when it opens
 * and another once the user answers, then passes the answer to the caller's block.
 */
package account.events

import androidx.fragment.app.FragmentActivity
import account.analytics.AccountEventTracker
import com.milera.account.R
import com.milera.account.activity.AccountCommonDialog
import com.milera.account.analytics.ElementType
import com.milera.account.analytics.ScreenName

/**
 * 功能描述：提示绑定弹框
 */
fun FragmentActivity.bindPhoneDialogCoroutine(block: ((Boolean) -> Unit)) {
    val param = hashMapOf<String, Any>()
    param["platform_type"] = "app"
    param["is_verify"] = "0"
    param["account_sdk_version"] = "1.0.0"
    param["screen_name"] = ScreenName.BIND_PHONE_ALERT.value
    AccountEventTracker.trackEvent("account_view", param)
    val alertDialog =
        AccountCommonDialog(getString(R.string.account_bind_phone_title),
            getString(R.string.account_bind_phone_content),
            getString(R.string.account_immediately_bind), null) { isBind: Boolean ->
            param["element_type"] =
                if (isBind) ElementType.BIND.value else ElementType.CANCEL.value
            // This event reuses the opening event's map, so it repeats those fields and adds
            // element_type.
            AccountEventTracker.trackEvent("account_view", param)
            // true when the bind button was chosen (DialogConfirmListener), false when the dialog
            // was cancelled.
            block.invoke(isBind)
        }
    // The tag under which the dialog is registered with the fragment manager.
    alertDialog.show(supportFragmentManager, "BindPhoneDialog")
}

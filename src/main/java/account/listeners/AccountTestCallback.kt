/*
 * Callback that takes a yes/no answer. On yes, it opens the phone-verify screen if the current
 * user already has a phone, and the phone-bind screen otherwise. On no, or when there is no
 * current user, it does nothing.
 */
package account.listeners

import android.content.Intent
import lib.member.account.AccountSdk as ZCoolAccount
import com.milera.account.activity.AccountBindPhoneActivity
import com.milera.account.activity.AccountTestActivity
import com.milera.account.activity.AccountVerifyPhoneActivity

class AccountTestCallback(private val utilActivity: AccountTestActivity) : (Boolean) -> Unit {

    override operator fun invoke(value: Boolean) {
        if (value) {
            val user = ZCoolAccount.getCurrentUser(utilActivity)
            if (user != null) {
                // An empty phone string counts as having no phone.
                val it: Intent = if (user.phone.isNotEmpty()) {
                    Intent(utilActivity, AccountVerifyPhoneActivity::class.java)
                } else {
                    Intent(utilActivity, AccountBindPhoneActivity::class.java)
                }
                utilActivity.startActivity(it)
            }
        }
    }


}

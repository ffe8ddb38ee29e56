/*
 * Shows the user-agreement dialog on the password login screen. On agreement, it ticks the
 * agreement checkbox by a simulated click and then resumes the login the user started: the login
 * button for type 2, otherwise the third-party login view for that type.
 */
package account.listeners

import account.util.AgreementUtils
import com.milera.account.R
import com.milera.account.activity.AccountCommonDialog
import com.milera.account.activity.LoginPasswordActivity

suspend fun LoginPasswordActivity.passwordLoginAgreeCoroutine(loginType: Int) {
    val title = getString(R.string.account_user_agree_and_privacy)
    val doneButtonText = getString(R.string.account_agree_and_login)
    val agreement =
        AgreementUtils.buildAgreementText(dataBinding.agreementLayout.root.context,
            "",
            "")

    val dialog: AccountCommonDialog =
        AccountCommonDialog(title, "", doneButtonText, agreement) { isDone: Boolean ->
            if (!isDone) {
                // Declining leaves both the checkbox and the login untouched.
                return@AccountCommonDialog
            }
            dataBinding.agreementLayout.chbAgreeRule.performClick()
            if (loginType == 2) {
                dataBinding.btnLogin.performClick()
            } else {
                dataBinding.accountThirdLogin.handleLoginResult(loginType)
            }
        }

    dialog.show(supportFragmentManager, "AccountCommonDialog")
}

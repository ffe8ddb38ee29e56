/*
 * Prompts for agreement on the quick-login screen. It fetches the pre-login result so that its
 * privacy policy is added to the agreement text. On acceptance, it ticks the agreement checkbox
 * and resumes the chosen login: the login button for type 3, or the third-party view otherwise.
 */
package account.listeners

import account.analytics.QuickLoginManager
import account.util.AgreementUtils
import com.milera.account.R
import com.milera.account.activity.AccountCommonDialog
import com.milera.account.activity.AccountQuickLoginActivity

suspend fun AccountQuickLoginActivity.quickLoginAgreeCoroutine(loginType: Int) {
    // Suspends until the pre-login result is available, so the dialog appears only after it.
    val result = QuickLoginManager.fetchPreLoginResult()
    val title = getString(R.string.account_user_agree_and_privacy)
    val doneButtonText = getString(R.string.account_agree_and_login)
    val agreement =
        AgreementUtils.buildAgreementText(dataBinding.accountAgreement.root.context,
            StringBuilder().append('《').append(result.privacyName).append('》').toString(),
            result.privacyUrl)

    val dialog: AccountCommonDialog =
        AccountCommonDialog(title, "", doneButtonText, agreement) { isDone: Boolean ->
            if (!isDone) {
                return@AccountCommonDialog
            }
            dataBinding.accountAgreement.chbAgreeRule.performClick()
            if (loginType == 3) {
                dataBinding.tvLoginBtn.performClick()
            } else {
                dataBinding.thirdLoginView.handleLoginResult(loginType)
            }
        }

    dialog.show(supportFragmentManager, "AccountCommonDialog")
}

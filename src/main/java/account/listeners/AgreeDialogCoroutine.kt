/*
 * Shows the agreement dialog from a LoginSmsFragment and, once the user accepts, ticks the
 * agreement checkbox and resumes the login they started. Login type 1 replays the SMS code button,
 * and any other type is handed to the third-party login view.
 */
package account.listeners

import account.util.AgreementUtils
import com.milera.account.R
import com.milera.account.activity.AccountCommonDialog
import com.milera.account.activity.LoginSmsFragment

/**
 * 弹出用户协议弹窗，同意后勾选协议并继续登录
 * @param loginType 登录方式，1 时点击登录按钮，其余交给登录方式视图处理
 */
suspend fun LoginSmsFragment.agreeDialogCoroutine(loginType: Int) {
    val titleString = getString(R.string.account_user_agree_and_privacy)
    val cancelString = getString(R.string.account_agree_and_login)
    val subString = AgreementUtils.buildAgreementText(dataBinding.accountAgreement.root.context, "", "")
    val dialog = AccountCommonDialog(titleString, "", cancelString, subString){
        if (it){
            //点击同意
            dataBinding.accountAgreement.chbAgreeRule.performClick()
            if (loginType == 1){
                dataBinding.btnGetSmsCode.performClick()
            }else{
                dataBinding.accountThirdLogin.handleLoginResult(loginType)
            }
        }
    }
    dialog.show(childFragmentManager, "AccountCommonDialog")
}

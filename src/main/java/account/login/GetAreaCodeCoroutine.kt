/*
 * Requests an SMS verification code for the area code and number held in the view model. On
 * success it sets the view model's countdown to 60, and on failure it puts the server message in
 * the hint view and shows it.
 */
package account.login

import android.widget.TextView
import app.account.api.ApiResult
import com.milera.account.base.BaseAccountActivity
import com.milera.account.viewmodel.BindPhoneViewModel

object GetAreaCodeCoroutine {
    suspend fun run(
        activity: BaseAccountActivity,
        model: BindPhoneViewModel,
        tvErrorHint: TextView,
    ) {
        activity.showLoading()
        val loginModel = model.loginRepository

        val addrCode = model.areaCode
        val phoneNum = model.code

        val vcodeResult: ApiResult<Void> =
            loginModel.getSmsCode(addrCode, phoneNum)
        if (vcodeResult.isSuccessful) {
            model.countdown.value = 60
        } else {
            tvErrorHint.apply {
                text = vcodeResult.msg
            }
            activity.showMessage(vcodeResult.msg)
        }
        activity.dismissLoading()
    }
}

/*
 * Runs an SMS-code login: it adds the code and phone to the repository's common parameters,
 * encrypts them as one JSON value, and sends the login request. It then either completes the login
 * or shows the server message, and reports the result either way. The loading indicator wraps the
 * whole sequence.
 */
package account.login

import android.graphics.Color
import android.widget.TextView
import account.AccountConfig
import app.account.api.RetrofitFactory
import app.account.login.LoginByPhoneCodeLambda
import com.google.gson.Gson
import com.milera.account.base.BaseAccountActivity
import com.milera.account.bean.AccountLoginMethod
import com.milera.account.viewmodel.LoginSmsViewModel
import kotlinx.coroutines.withContext

/**
 * 验证码登录
 */
suspend fun LoginSmsViewModel.smsLogin(activity: BaseAccountActivity, code: String, tvErrorHint: TextView) {
    activity.showLoading()
    val repository = loginRepository
    val commonParams = repository.commonParams()
    // These keys are added to the map returned by commonParams before serialization, so they are
    // part of the encrypted value.
    commonParams["code"] = code
    commonParams["phonenum"] = phone
    // The request body is sent as a single encrypted JSON value
    val params = mapOf(
        "key" to repository.encrypt(Gson().toJson(commonParams)),
        "app" to "demoapp"
    )
    val api = RetrofitFactory.instance.getService(AccountConfig.baseUrl(), true)
    // The request runs on the repository's dispatcher. Execution then resumes in the caller's
    // context, where the views below are updated.
    val response = withContext(repository.dispatcher) {
        LoginByPhoneCodeLambda(repository, api, params)()
    }
    if (response.isSuccessful()) {
        login(activity, response, AccountLoginMethod.SMS, "")
    } else {
        tvErrorHint.text = response.msg
        tvErrorHint.setTextColor(Color.parseColor("#E51721"))
        activity.showMessage(response.msg)
    }
    // Reporting and dismissing the loader run after both the success and the error branch.
    reportLoginResult(response, AccountLoginMethod.SMS)
    activity.dismissLoading()
}

/*
 * Logs in with the phone and password from the view model. The credentials and a timestamp are
 * serialized, encrypted and posted to the passport host on the repository's dispatcher. A
 * successful result goes to the view model's login step, and a failure only fills the hint view.
 * The result is reported for both outcomes before loading is dismissed.
 */
package account.login

import android.widget.TextView
import account.AccountConfig
import app.account.api.RetrofitFactory
import app.account.login.LoginByPasswordLambda
import com.google.gson.Gson
import com.milera.account.base.BaseAccountActivity
import com.milera.account.bean.AccountLoginMethod
import com.milera.account.viewmodel.LoginPasswordViewModel
import kotlinx.coroutines.withContext

object PasswordLoginCoroutine {

    suspend fun run(
        activity: BaseAccountActivity,
        model: LoginPasswordViewModel,
        tvErrorHint: TextView,
    ) {
        activity.showLoading()
        val loginModel = model.loginRepository
        val pwd = model.password
        val phone = model.phone

        val commParams = loginModel.loginParams.apply {
            put("username", phone)
            put("password", pwd)
            // The current time in milliseconds is sent as a string, so each submission gives a
            // different encrypted payload even when the credentials are the same.
            put("keytime", System.currentTimeMillis().toString())
        }
        val queryParams = Gson().toJson(commParams)
        val encryptQueryParams = loginModel.encrypt(queryParams)
        val postParams = mapOf(
            "key" to encryptQueryParams,
            "app" to "sampleapp",
        )

        val result = RetrofitFactory.instance
            .getService(AccountConfig.getPassportHost(), true)
            .let {
                withContext(loginModel.dispatcher) {
                    LoginByPasswordLambda(
                        loginModel,
                        it,
                        postParams
                    )()
                }
            }
        if (result.isSuccessful) {
            model.login(activity, result, AccountLoginMethod.PASSWORD, "")
        } else {
            tvErrorHint.apply {
                text = result.msg
            }
        }
        model.reportLoginResult(result, AccountLoginMethod.PASSWORD)
        activity.dismissLoading()
    }
}

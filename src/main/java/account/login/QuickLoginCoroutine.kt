/*
 * Completes a one-tap login from a token and uid passed in by the caller, encrypting them with
 * fixed client fields and posting them to the passport host. Unlike the other flows, it never
 * calls showLoading itself and dismisses loading only on failure. On success, the view model's
 * login step takes over.
 */
package account.login

import account.AccountConfig
import analytics.core.AnalyticsFacade
import app.account.api.RetrofitFactory
import app.account.login.QuickLoginLambda
import com.google.gson.Gson
import com.milera.account.base.BaseAccountActivity
import com.milera.account.bean.AccountLoginMethod
import com.milera.account.viewmodel.LoginQuickViewModel
import kotlinx.coroutines.withContext

object QuickLoginCoroutine {

    suspend fun run(
        model: LoginQuickViewModel,
        token: String,
        gyUid: String,
        baseAccountActivity: BaseAccountActivity,
    ) {
        val loginModel = model.loginRepository
        val commonParams = loginModel.loginParams.apply {
            put("authToken", token)
            put("gyuid", gyUid)
            put(
                "appId",
                "YOUR_APP_ID"
            )
            put("clientId", "2")
            // The analytics gid is read at call time and sent with the other login parameters.
            put("gid", AnalyticsFacade.getGid())
        }
        val queryParams = Gson().toJson(commonParams)
        val encryptParams =
            loginModel.encrypt(queryParams)

        val postParams = mapOf("key" to encryptParams, "app" to "sampleapp")

        val result = RetrofitFactory.instance
            .getService(
                AccountConfig.getPassportHost(), true
            )
            .let {
                withContext(loginModel.dispatcher) {
                    QuickLoginLambda(loginModel, it, postParams)()
                }
            }

        if (result.isSuccessful) {
            model.login(baseAccountActivity, result, AccountLoginMethod.QUICK, "")
        } else {
            baseAccountActivity.dismissLoading()
            baseAccountActivity.showMessage(result.msg)
        }
        // The result is reported whatever the outcome, after login has started or the error has
        // been shown.
        model.reportLoginResult(result, AccountLoginMethod.QUICK)
    }
}

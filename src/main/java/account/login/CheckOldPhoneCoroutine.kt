/*
 * Verifies the user's current phone before letting them change it. The entered code is encrypted
 * and sent to the passport host, and on success the bind-phone screen is opened with "changePhone"
 * set to true. A failed check writes the server message to the hint view and shows it. Loading is
 * dismissed after either branch, and this activity is not finished, so it stays beneath the new
 * screen.
 */
package account.login

import android.content.Intent
import android.widget.TextView
import account.AccountConfig
import app.account.api.ApiResult
import app.account.api.RetrofitFactory
import account.model.UserInfo
import app.account.login.CheckOldPhoneLambda
import com.google.gson.Gson
import com.milera.account.activity.AccountBindPhoneActivity
import com.milera.account.base.BaseAccountActivity
import com.milera.account.viewmodel.BindPhoneViewModel
import kotlinx.coroutines.withContext

object CheckOldPhoneCoroutine {
    suspend fun run(
        activity: BaseAccountActivity,
        model: BindPhoneViewModel,
        accountUserBean: UserInfo,
        tvErrorHint: TextView,
    ) {
        activity.showLoading()
        val loginModel = model.loginRepository
        val oldPhoneCode = model.code
        val commonParams = loginModel.loginParams.apply {
            put("param", oldPhoneCode)
        }

        val queryParams = Gson().toJson(commonParams)
        val encryptQueryParams = loginModel.encrypt(queryParams)
        val postParams =
            mapOf(
                "key" to encryptQueryParams,
                "app" to "sampleapp",
            )
        val bindPhoneResult: ApiResult<Any?> = RetrofitFactory.instance
            .getService(AccountConfig.getPassportHost(), true)
            .let {
                withContext(loginModel.dispatcher) {
                    // The request runs on the repository's dispatcher, and the code then resumes
                    // in the caller's context for the UI work below.
                    CheckOldPhoneLambda(it, accountUserBean, postParams)()
                }
            }

        if (bindPhoneResult.isSuccessful) {
            val intent = Intent(activity, AccountBindPhoneActivity::class.java)
            intent.putExtra("changePhone", true)
            activity.startActivity(intent)
        } else {
            tvErrorHint.apply {
                text = bindPhoneResult.msg
            }
            activity.showMessage(bindPhoneResult.msg)
        }
        activity.dismissLoading()
    }
}

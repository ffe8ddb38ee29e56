/*
 * Submits a phone-binding request for a signed-in user and, on success, updates the stored
 * account, notifies listeners and closes the screen. The parameters are serialized to JSON with
 * Gson, encrypted by the login repository and posted under the "key" field. The network call runs
 * on the repository's dispatcher, while the UI work before and after it stays in the caller's
 * context. A failed result is shown both in the hint view and as a message, and the screen stays
 * open.
 */
package account.login

import android.app.Activity
import android.widget.TextView
import account.AccountConfig
import account.analytics.AccountListeners
import account.analytics.AccountStore
import app.account.api.ApiResult
import app.account.api.RetrofitFactory
import account.events.types.ActivityEvent
import account.model.UserInfo
import app.account.login.BindPhoneLambda
import account.util.PhoneInputUtils
import com.google.gson.Gson
import com.milera.account.base.BaseAccountActivity
import com.milera.account.viewmodel.BindPhoneViewModel
import kotlinx.coroutines.withContext

object BindPhoneSubmitCoroutine {

    suspend fun run(
        activity: BaseAccountActivity,
        model: BindPhoneViewModel,
        accountUserBean: UserInfo,
        tvErrorHint: TextView,
    ) {
        activity.showLoading()
        val loginModel = model.loginRepository

        val areaCode = model.areaCode
        val vcode = model.code
        val phone = model.phone
        val commParams = loginModel.loginParams.apply {
            put("phoneCode", phone)
            put("phoneNum", vcode)
            put("countryCode", areaCode)
            put("userId", accountUserBean.communityUid)
        }
        val appToken = accountUserBean.appToken

        // The whole parameter map is encrypted as one JSON string, so only the "key" and "app"
        // fields are posted in clear.
        val queryParams = Gson().toJson(commParams)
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
                    BindPhoneLambda(
                        it,
                        appToken,
                        postParams
                    )()
                }
            }

        if (bindPhoneResult.isSuccessful) {
            val newAreaCode = model.areaCode
            val encodePhone =
                PhoneInputUtils.maskPhoneNumber(model.code)
            // The stored user is locked on the store instance and updated only when its app token
            // still matches the token the request was sent with, so a different session stored in
            // the meantime is left untouched.
            synchronized(AccountStore.INSTANCE) {
                val userBean = AccountStore.userBean
                userBean?.apply {
                    if (this.appToken == accountUserBean.appToken) {
                        this.phone = encodePhone
                        countryCode = newAreaCode
                        AccountStore.INSTANCE.saveUser(activity, this)
                    }
                }
            }

            val signalEvent = ActivityEvent(activity)
            // Iteration holds the lock of the listener registry instance, so any code
            // synchronizing on it waits until each listener has received the event.
            synchronized(AccountListeners.INSTANCE) {
                AccountListeners.listeners.forEach { listener ->
                    listener.onSignalEvent(signalEvent)
                }
            }
            activity.dismissLoading()
            // RESULT_OK is set before finish() so the calling activity receives it as the outcome
            // of this screen.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            tvErrorHint.apply {
                text = bindPhoneResult.msg
            }
            activity.showMessage(bindPhoneResult.msg)
            activity.dismissLoading()
        }
    }
}

/*
 * Holds the SMS-login inputs (a country code defaulting to a string resource, and the phone
 * number) and the LiveData a screen observes. getSmsCode runs in viewModelScope: it shows loading,
 * asks loginRepository for a code, and on success starts the countdown at 60 and logs an analytics
 * event. On failure it resets the countdown to 0 and shows the server message in red and as a
 * toast-style message.
 */
package com.milera.account.viewmodel

import android.app.Application
import android.graphics.Color
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import account.analytics.AccountEventTracker
import com.milera.account.R
import com.milera.account.analytics.ScreenName
import com.milera.account.base.BaseAccountActivity
import com.milera.account.base.BaseLoginViewModel
import kotlinx.coroutines.launch

class LoginSmsViewModel(application: Application) : BaseLoginViewModel(application) {

    /** 国家区号 */
    @JvmField
    var countryCode: String = application.getString(R.string.account_default_area_code)

    /** 手机号码 */
    @JvmField
    var phone = ""

    /** 页面名称 */
    @JvmField
    val screenName = MutableLiveData<ScreenName>()

    /** 验证码计时器 */
    @JvmField
    val countdown = MutableLiveData<Int>()

    @JvmField
    var isSending = false

    /**
     * 请求短信验证码
     */
    fun getSmsCode(activity: BaseAccountActivity, tvErrorHint: TextView, reSend: Boolean) {
        viewModelScope.launch {
            activity.showLoading()
            // The repository is called with the current countryCode and phone fields, so callers
            // set them first.
            val result = loginRepository.getSmsCode(countryCode, phone)
            if (result.isSuccessful) {
                countdown.value = 60
                val map = HashMap<String, Any>()
                // reSend picks the event's get_type, "resend" or "send".
                map["get_type"] = if (reSend) "resend" else "send"
                map["country_code"] = countryCode
                map["phone"] = phone
                map["type"] = 0
                AccountEventTracker.trackEvent("get_code_success", map)
            } else {
                // Zero on failure leaves the countdown observers with no running timer.
                countdown.value = 0
                tvErrorHint.setTextColor(Color.parseColor("#E51721"))
                tvErrorHint.text = result.msg
                activity.showMessage(result.msg)
            }
            // Loading is dismissed after either branch.
            activity.dismissLoading()
        }
    }
}

/*
 * Listener for the resend-code button. It logs an SMS_REQUEST_AGAIN click, asks the view model to
 * send a new SMS code with the resend flag set, and records a get_code_click event carrying the
 * phone number and country code.
 */
package account.listeners

import android.view.View
import account.analytics.AccountEventTracker
import com.milera.account.activity.LoginSmsCodeFragment
import com.milera.account.analytics.ElementType
import com.milera.account.base.BaseAccountActivity
import com.milera.account.databinding.AccountFragmentLoginSmsCodeBinding

/**
 * 功能描述：重新发送验证码
 */
class ResendCodeClickListener(private val fragment: LoginSmsCodeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.loginViewModel.trackElementClick(ElementType.SMS_REQUEST_AGAIN, null)
        fragment.loginViewModel.getSmsCode(
            fragment.activity as BaseAccountActivity, fragment.dataBinding.tvErrorHint, true
        )

        // Built after getSmsCode is called, reading countryCode and phone from the view model at
        // the moment of the click.
        val param = hashMapOf<String, Any>()
        param["get_type"] = "resend"
        param["country_code"] = fragment.loginViewModel.countryCode
        param["phone"] = fragment.loginViewModel.phone
        param["type"] = 0
        AccountEventTracker.trackEvent("get_code_click", param)
    }


}

/*
 * Phone entry step of SMS login that keeps the typed phone and chosen country code in an
 * activity-scoped view model. The country code also sets the phone field's length filter, and the
 * get-code button is enabled once the phone is non-empty. A country picker result arrives through
 * onActivityResult and replaces both the code and the filter. Third-party login is gated by the
 * agreement checkbox's selected state; when it is unselected, an agreement coroutine is launched
 * and the keyboard is hidden.
 */
package com.milera.account.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import app.core.account.click.SimpleTextWatcher
import account.listeners.agreeDialogCoroutine
import account.listeners.LoginSmsGetCodeListener
import account.listeners.LoginSmsMobileCodeListener
import account.listeners.LoginSmsPasswordLinkListener
import account.listeners.SmsAgreementCheckListener
import account.util.AgreementUtils
import account.util.AccountKeyboardUtils
import account.util.PhoneInputUtils
import com.milera.account.R
import com.milera.account.analytics.ElementType
import com.milera.account.analytics.ScreenName
import com.milera.account.base.BaseFragment
import com.milera.account.databinding.AccountFramentLoginSmsBinding
import com.milera.account.viewmodel.LoginSmsViewModel

class LoginSmsFragment : BaseFragment<AccountFramentLoginSmsBinding>() {

    /**
     * When true, the page view is tracked with the view model's session; when false, only the
     * tracker's screen name is set and no page view call is made.
     */
    var useSessionLogin: Boolean = true

    val loginViewModel: LoginSmsViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(LoginSmsViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.account_frament_login_sms

    override fun getInputText(): EditText {
        return dataBinding.etPhoneNumber
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request or result code is accepted; only a non-empty "result" extra changes the
        // country code, so a picker returning no data leaves it unchanged.
        val result = data?.getStringExtra("result")
        if (!result.isNullOrEmpty()) {
            loginViewModel.countryCode = result
            // The filter is reapplied because the allowed length depends on the new country code.
            PhoneInputUtils.setLengthFilter(dataBinding.etPhoneNumber, loginViewModel.countryCode)
            dataBinding.tvAreaCode.text = result
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the shown code and filter from the view model, which outlives this fragment's
        // view.
        dataBinding.tvAreaCode.text = loginViewModel.countryCode
        PhoneInputUtils.setLengthFilter(dataBinding.etPhoneNumber, loginViewModel.countryCode)
        dataBinding.etPhoneNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                loginViewModel.phone = editable.toString()
                dataBinding.btnGetSmsCode.isEnabled = loginViewModel.phone.isNotEmpty()
                if (editable == null || editable.isEmpty()) {
                    dataBinding.etPhoneNumber.setTypeface(null, Typeface.NORMAL)
                } else {
                    dataBinding.etPhoneNumber.setTypeface(null, Typeface.BOLD)
                }
            }
        })
        dataBinding.accountThirdLogin.setOnCheckIsAgreeRule {
            // Tracked each time the agreement is queried, with the current selected state.
            loginViewModel.trackElementClick(ElementType.LOGIN_WECHAT, dataBinding.accountAgreement.chbAgreeRule.isSelected)
            dataBinding.accountAgreement.chbAgreeRule.isSelected
        }
        dataBinding.accountThirdLogin.setOnClickLoginIntercept {
            if (!dataBinding.accountAgreement.chbAgreeRule.isSelected) {
                lifecycleScope.launchWhenResumed { agreeDialogCoroutine(4) }
                // The dialog launch comes first; keyboard hiding is skipped if the fragment is
                // detached.
                activity ?: return@setOnClickLoginIntercept
                AccountKeyboardUtils.hideKeyboard(activity!!, dataBinding.etPhoneNumber)
            }
        }
        dataBinding.btnGetSmsCode.setOnClickListener(LoginSmsGetCodeListener(this))
        // The initial selected state is copied from the view model's isSending flag.
        dataBinding.accountAgreement.chbAgreeRule.isSelected = loginViewModel.isSending
        AgreementUtils.bindAgreement(dataBinding.accountAgreement, "", "")
        dataBinding.accountAgreement.chbAgreeRule.setOnClickListener(SmsAgreementCheckListener(this))
        dataBinding.tvAreaCode.setOnClickListener(LoginSmsMobileCodeListener(this))
        dataBinding.tvPasswordLogin.setOnClickListener(LoginSmsPasswordLinkListener(this))
        if (useSessionLogin) {
            loginViewModel.trackPageView(ScreenName.SMS, loginViewModel.session)
        } else {
            loginViewModel.pageTracker.screenName = ScreenName.SMS
        }

        // screenName is updated after the tracking step on both branches.
        loginViewModel.screenName.value = ScreenName.SMS
    }

    companion object

}

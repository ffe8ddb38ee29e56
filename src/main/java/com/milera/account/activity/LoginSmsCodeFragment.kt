/*
 * SMS code entry step that works through a view model scoped to the host activity, so the phone
 * and country code from the previous step are shared with it. When its view is created, it shows
 * the masked phone, requests a code and observes the countdown. The submit button is enabled only
 * at exactly six characters, and each edit resets the hint to the neutral gray tip text.
 */
package com.milera.account.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import app.core.account.click.SimpleTextWatcher
import account.listeners.LoginSmsClickListener
import account.listeners.LoginSmsCodeCountDownObserver
import account.listeners.ResendCodeClickListener
import account.util.PhoneInputUtils
import com.milera.account.R
import com.milera.account.analytics.ScreenName
import com.milera.account.base.BaseAccountActivity
import com.milera.account.base.BaseFragment
import com.milera.account.databinding.AccountFragmentLoginSmsCodeBinding
import com.milera.account.viewmodel.LoginSmsViewModel

class LoginSmsCodeFragment : BaseFragment<AccountFragmentLoginSmsCodeBinding>() {

    /**
     * Scoped to the activity, not the fragment; first access must come after attach, because
     * requireActivity throws otherwise.
     */
    val loginViewModel: LoginSmsViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(LoginSmsViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.account_fragment_login_sms_code

    override fun getInputText(): EditText {
        return dataBinding.etSmsCode
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding.etSmsCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // Exactly six characters: five or seven both leave submit disabled.
                dataBinding.btnSubmit.isEnabled = editable != null && editable.length == 6
                // As soon as the user edits, this replaces any error shown by a failed request
                // with the gray tip.
                dataBinding.tvErrorHint.setText(R.string.account_sms_code_tips)
                dataBinding.tvErrorHint.setTextColor(Color.parseColor("#888888"))
                if (editable == null || editable.isEmpty()) {
                    dataBinding.etSmsCode.setTypeface(null, Typeface.NORMAL)
                } else {
                    dataBinding.etSmsCode.setTypeface(null, Typeface.BOLD)
                }
            }
        })
        dataBinding.tvPhone.text = getString(R.string.account_sms_code_send_to_phone_number, loginViewModel.countryCode, PhoneInputUtils.maskPhoneNumber(loginViewModel.phone))
        // Bound to the view lifecycle, so updates stop when the view is destroyed and a recreated
        // view doesn't get a duplicate observer.
        loginViewModel.countdown.observe(viewLifecycleOwner, LoginSmsCodeCountDownObserver(this))
        dataBinding.tvCountdown.setOnClickListener(ResendCodeClickListener(this))
        dataBinding.btnSubmit.setOnClickListener(LoginSmsClickListener(this))
        loginViewModel.trackPageView(ScreenName.SMS_VERIFY, null)
        // Requests a code at once; the host must be a BaseAccountActivity, or the cast throws.
        loginViewModel.getSmsCode(activity as BaseAccountActivity, dataBinding.tvErrorHint, false)
        loginViewModel.screenName.value = ScreenName.SMS_VERIFY
    }

    override fun onResume() {
        // A pending restore turns into a keyboard request for this resume only.
        if (keyboardRestorePending) {
            keyboardRestorePending = true
        }
        super.onResume()
    }


    companion object
}

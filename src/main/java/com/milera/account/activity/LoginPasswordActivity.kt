/*
 * Password login screen that wires its listeners only after the base class hands over a login
 * session. The typed phone and password are kept in the view model, and login is enabled only when
 * both are non-empty. Clicks on back, close, login, password visibility, forgot password, feedback
 * and the agreement checkbox each go to a separate listener object that receives this activity.
 * The agreement checkbox's selected state gates third-party login, and when it is unselected an
 * agreement coroutine runs instead.
 */
package com.milera.account.activity

import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.account.click.SimpleTextWatcher
import account.listeners.ForgetPasswordClickListener
import account.listeners.LoginPasswordCheckClickListener
import account.listeners.LoginPasswordCloseListener
import account.listeners.LoginPasswordSubmitListener
import account.listeners.passwordLoginAgreeCoroutine
import account.listeners.PasswordVisibilityListener
import account.util.AgreementUtils
import com.milera.account.R
import com.milera.account.analytics.ElementType
import com.milera.account.analytics.ScreenName
import com.milera.account.base.BaseLoginAccountActivity
import com.milera.account.bean.AccountLoginSession
import com.milera.account.databinding.AccountActivityLoginPasswordBinding
import com.milera.account.viewmodel.LoginPasswordViewModel

class LoginPasswordActivity : BaseLoginAccountActivity<AccountActivityLoginPasswordBinding, LoginPasswordViewModel>() {


    override fun onResume() {
        // A pending restore turns into a keyboard request for this resume only.
        if (keyboardRestorePending) {
            keyboardRestorePending = true
        }
        super.onResume()

    }

    /**
     * Never returns null: when no view has focus, the username field is reported instead, so
     * callers always get a view to act on.
     */
    override fun getCurrentFocus(): View? {
        val focusView = super.getCurrentFocus()
        return focusView ?: dataBinding.etUsername
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Tracked after super, so the back key click is recorded even when the base handling
        // finishes the screen.
        viewModel.trackElementClick(ElementType.KEY_BACK, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.account_activity_login_password
    }

    override fun getLoginViewModelClass(): Class<LoginPasswordViewModel> {
        return LoginPasswordViewModel::class.java
    }

    override fun onLoginSessionReady(session: AccountLoginSession) {
        // A raw input type only switches the keyboard to digits; unlike setInputType, it leaves
        // the field's key listener as the layout set it.
        dataBinding.etUsername.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        dataBinding.ivBack.setOnClickListener(LoginPasswordCloseListener(this))
        // Feedback opens through a listener that drops repeat clicks within a second, keeping the
        // last click time on this view.
        dataBinding.tvFeedback.setOnClickListener(ThrottledClickListener(dataBinding.tvFeedback, 1000, this))
        dataBinding.etPassword.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.password = editable.toString()
                // Any edit clears a previous error message.
                dataBinding.tvErrorHint.text = ""
                // Each watcher recomputes from both stored values, so typing order doesn't matter:
                // phone "138" with an empty password keeps login disabled until one password
                // character is typed.
                dataBinding.btnLogin.isEnabled = viewModel.phone.isNotEmpty() && viewModel.password.isNotEmpty()
                // Bold only while text is present; an emptied field returns to normal weight.
                if (editable == null || editable.isEmpty()) {
                    dataBinding.etPassword.setTypeface(null, Typeface.NORMAL)
                } else {
                    dataBinding.etPassword.setTypeface(null, Typeface.BOLD)
                }
            }
        })
        dataBinding.etUsername.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                viewModel.phone = editable.toString()
                dataBinding.tvErrorHint.text = ""
                dataBinding.btnLogin.isEnabled = viewModel.phone.isNotEmpty() && viewModel.password.isNotEmpty()
                if (editable == null || editable.isEmpty()) {
                    dataBinding.etUsername.setTypeface(null, Typeface.NORMAL)
                } else {
                    dataBinding.etUsername.setTypeface(null, Typeface.BOLD)
                }
            }
        })
        dataBinding.btnLogin.setOnClickListener(LoginPasswordSubmitListener(this))
        dataBinding.ivPassword.setOnClickListener(PasswordVisibilityListener(this))
        dataBinding.tvForgetPassword.setOnClickListener(ForgetPasswordClickListener(this))

        AgreementUtils.bindAgreement(dataBinding.agreementLayout, "", "")
        dataBinding.agreementLayout.chbAgreeRule.setOnClickListener(LoginPasswordCheckClickListener(this))

        // The page view is reported with the session here, where the session is known to exist.
        viewModel.trackPageView(ScreenName.PASSWORD, session)

        // Third-party login reads agreement from the checkbox's selected flag, not a checked
        // state.
        dataBinding.accountThirdLogin.setOnCheckIsAgreeRule { dataBinding.agreementLayout.chbAgreeRule.isSelected }
        dataBinding.accountThirdLogin.setOnClickLoginIntercept {
            if (!dataBinding.agreementLayout.chbAgreeRule.isSelected) {
                // launchWhenResumed keeps the coroutine from running while the activity is not
                // resumed.
                lifecycleScope.launchWhenResumed { passwordLoginAgreeCoroutine(4) }
            }
        }
    }

    companion object
}

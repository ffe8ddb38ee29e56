/*
 * Click listener for the SMS-code login button. It logs a LOGIN element click, then launches
 * smsLogin with the entered code, passing the host activity and the error-hint view for feedback.
 */
package account.listeners

import android.view.View
import account.login.smsLogin
import androidx.lifecycle.lifecycleScope
import com.milera.account.activity.LoginSmsCodeFragment
import com.milera.account.analytics.ElementType
import com.milera.account.base.BaseAccountActivity
import com.milera.account.databinding.AccountFragmentLoginSmsCodeBinding
import kotlinx.coroutines.launch

/**
 * 功能描述：登录
 */
class LoginSmsClickListener(private val fragment: LoginSmsCodeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.loginViewModel.trackElementClick(ElementType.LOGIN, true)
        // Runs in the fragment's view lifecycle scope, so the login stops when the fragment's
        // view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // The host activity must be a BaseAccountActivity, or this cast throws.
            fragment.loginViewModel.smsLogin(fragment.activity as BaseAccountActivity,
                fragment.dataBinding.etSmsCode.text.toString(),
                fragment.dataBinding.tvErrorHint)
        }
    }
}

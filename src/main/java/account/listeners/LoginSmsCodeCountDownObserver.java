/*
 * Same countdown as the bind-phone screen, for the SMS login code fragment. Each nonzero value
 * disables the label, shows the seconds in normal style and posts an SmsCodeCountDownTask a second
 * later. At 0 the label is enabled and shows the resend text in bold.
 */
package account.listeners;

import androidx.lifecycle.Observer;

import com.milera.account.R;
import com.milera.account.activity.LoginSmsCodeFragment;
import com.milera.account.databinding.AccountFragmentLoginSmsCodeBinding;

import kotlin.jvm.internal.Intrinsics;

public final class LoginSmsCodeCountDownObserver implements Observer {
    public final LoginSmsCodeFragment fragment;

    public LoginSmsCodeCountDownObserver(LoginSmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object t) {
        LoginSmsCodeFragment fragment = this.fragment;
        Integer remainingSeconds = (Integer) t;
        int i = LoginSmsCodeFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Null counts as still running; only an exact 0 ends the count. Example: 3 shows 3 and
        // posts a task publishing 2, then 1 follows, then 0 switches to resend.
        if (remainingSeconds == null || remainingSeconds.intValue() != 0) {
            // Focus moves to the code field only for the value 60.
            if (remainingSeconds != null && remainingSeconds.intValue() == 60) {
                ((AccountFragmentLoginSmsCodeBinding) fragment.getDataBinding()).etSmsCode.requestFocus();
            }
            ((AccountFragmentLoginSmsCodeBinding) fragment.getDataBinding()).tvCountdown.setEnabled(false);
            ((AccountFragmentLoginSmsCodeBinding) fragment.getDataBinding()).tvCountdown.postDelayed(new SmsCodeCountDownTask(fragment, remainingSeconds), 1000L);
            ((AccountFragmentLoginSmsCodeBinding) fragment.getDataBinding()).tvCountdown.setText(fragment.getString(R.string.account_sms_code_count_down, remainingSeconds));
            ((AccountFragmentLoginSmsCodeBinding) fragment.getDataBinding()).tvCountdown.setTypeface(null, 0);
            // Returning here keeps the resend branch below for the value 0 alone.
            return;
        }
        ((AccountFragmentLoginSmsCodeBinding) fragment.getDataBinding()).tvCountdown.setEnabled(true);
        ((AccountFragmentLoginSmsCodeBinding) fragment.getDataBinding()).tvCountdown.setText(fragment.getString(R.string.account_sms_code_resend));
        ((AccountFragmentLoginSmsCodeBinding) fragment.getDataBinding()).tvCountdown.setTypeface(null, 1);
    }
}

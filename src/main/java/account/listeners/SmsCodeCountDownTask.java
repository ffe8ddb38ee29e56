/*
 * Delayed step of the SMS login countdown: publishes remainingSeconds minus one to the login view
 * model's countdown LiveData. Example: posted with 10, it publishes 9.
 */
package account.listeners;

import com.milera.account.activity.LoginSmsCodeFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SmsCodeCountDownTask implements Runnable {
    public final LoginSmsCodeFragment fragment;
    public final Integer remainingSeconds;

    public SmsCodeCountDownTask(LoginSmsCodeFragment fragment, Integer remainingSeconds) {
        this.fragment = fragment;
        this.remainingSeconds = remainingSeconds;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginSmsCodeFragment fragment = this.fragment;
        Integer remainingSeconds = this.remainingSeconds;
        int i = LoginSmsCodeFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The posting view's handler runs this on the main thread, as setValue requires.
        fragment.getLoginViewModel().countdown.setValue(Integer.valueOf(remainingSeconds.intValue() - 1));
    }
}

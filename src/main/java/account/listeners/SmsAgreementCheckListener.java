/*
 * Agreement checkbox on the SMS login screen. The checked state lives in the view model's
 * isSending flag, and the checkbox's selected state mirrors it.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.LoginSmsFragment;
import com.milera.account.analytics.ElementType;
import com.milera.account.databinding.AccountFramentLoginSmsBinding;

import kotlin.jvm.internal.Intrinsics;

public final class SmsAgreementCheckListener implements View.OnClickListener {
    public final LoginSmsFragment fragment;

    public SmsAgreementCheckListener(LoginSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        LoginSmsFragment fragment = this.fragment;
        int i = LoginSmsFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The click is tracked with the flag's value before the toggle. Example: unchecked logs
        // false, and the flag then becomes true.
        fragment.getLoginViewModel().trackElementClick(ElementType.CHECK, fragment.getLoginViewModel().isSending);
        // Flips the flag, then copies it to the checkbox so the view and the view model stay
        // equal.
        fragment.getLoginViewModel().isSending = !fragment.getLoginViewModel().isSending;
        ((AccountFramentLoginSmsBinding) fragment.getDataBinding()).accountAgreement.chbAgreeRule.setSelected(fragment.getLoginViewModel().isSending);
    }
}

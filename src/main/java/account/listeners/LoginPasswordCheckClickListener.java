/*
 * Click handler for the agreement checkbox on the password login screen. It records an element
 * click with the checkbox's current selection, then inverts that selection.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.LoginPasswordActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.databinding.AccountActivityLoginPasswordBinding;

import kotlin.jvm.internal.Intrinsics;

public final class LoginPasswordCheckClickListener implements View.OnClickListener {
    public final LoginPasswordActivity owner;

    public LoginPasswordCheckClickListener(LoginPasswordActivity loginPasswordActivity) {
        this.owner = loginPasswordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginPasswordActivity loginPasswordActivity = this.owner;
        int i = LoginPasswordActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(loginPasswordActivity, "this$0");
        // Tracking reads isSelected before the flip, so the event carries the state from before
        // this click. For example, an unchecked box is reported as false and then becomes
        // selected.
        loginPasswordActivity.getViewModel().trackElementClick(ElementType.CHECK,
                ((AccountActivityLoginPasswordBinding) loginPasswordActivity.getDataBinding()).agreementLayout.chbAgreeRule.isSelected());
        ((AccountActivityLoginPasswordBinding) loginPasswordActivity.getDataBinding()).agreementLayout.chbAgreeRule.setSelected(!((AccountActivityLoginPasswordBinding) loginPasswordActivity.getDataBinding()).agreementLayout.chbAgreeRule.isSelected());
    }
}

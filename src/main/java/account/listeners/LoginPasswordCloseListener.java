/*
 * Close button of the password login screen: logs a CLOSE click with the current agreement
 * checkbox state, then finishes the activity.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.LoginPasswordActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.databinding.AccountActivityLoginPasswordBinding;

import kotlin.jvm.internal.Intrinsics;

public final class LoginPasswordCloseListener implements View.OnClickListener {
    public final LoginPasswordActivity activity;

    public LoginPasswordCloseListener(LoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        LoginPasswordActivity activity = this.activity;
        int i = LoginPasswordActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The selected state of chbAgreeRule goes along so the tracked click carries whether the
        // user had agreed.
        activity.getViewModel().trackElementClick(ElementType.CLOSE, ((AccountActivityLoginPasswordBinding) activity.getDataBinding()).agreementLayout.chbAgreeRule.isSelected());
        // Finishes directly, without going through the back dispatcher.
        activity.finish();
    }
}

/*
 * Eye toggle of the password field: flips the icon's selected state and shows or hides the
 * password to match.
 */
package account.listeners;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.milera.account.activity.LoginPasswordActivity;
import com.milera.account.base.BaseBindingAccountActivity;
import com.milera.account.databinding.AccountActivityLoginPasswordBinding;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordVisibilityListener implements View.OnClickListener {
    public final LoginPasswordActivity activity;

    public PasswordVisibilityListener(LoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        BaseBindingAccountActivity activity = this.activity;
        int i = LoginPasswordActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ((AccountActivityLoginPasswordBinding) activity.getDataBinding()).ivPassword.setSelected(!((AccountActivityLoginPasswordBinding) activity.getDataBinding()).ivPassword.isSelected());
        if (((AccountActivityLoginPasswordBinding) activity.getDataBinding()).ivPassword.isSelected()) {
            ((AccountActivityLoginPasswordBinding) activity.getDataBinding()).etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ((AccountActivityLoginPasswordBinding) activity.getDataBinding()).etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        ((AccountActivityLoginPasswordBinding) activity.getDataBinding()).etPassword.setSelection(((AccountActivityLoginPasswordBinding) activity.getDataBinding()).etPassword.getText().length());
    }
}

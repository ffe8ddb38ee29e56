/*
 * Forgot-password link on the password login screen. It logs the click together with the agreement
 * checkbox state, then opens the password-reset web page in WebViewActivity.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.LoginPasswordActivity;
import com.milera.account.activity.WebViewActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.databinding.AccountActivityLoginPasswordBinding;

import lib.member.account.AccountSdk;

import kotlin.jvm.internal.Intrinsics;

public final class ForgetPasswordClickListener implements View.OnClickListener {
    public final LoginPasswordActivity activity;

    public ForgetPasswordClickListener(LoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        LoginPasswordActivity activity = this.activity;
        int i = LoginPasswordActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The second argument is whether the agreement checkbox is currently selected.
        activity.getViewModel().trackElementClick(ElementType.FORGET_PASSWORD, ((AccountActivityLoginPasswordBinding) activity.getDataBinding()).agreementLayout.chbAgreeRule.isSelected());
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The SDK's environment mode picks the page: 1 opens the pre-release test page and 2 the
        // beta page. Any other value opens the default page.
        int envMode = AccountSdk.INSTANCE.getEnvMode();
        if (envMode == 1) {
            WebViewActivity.Companion.start(activity, "https://web-test.example/pre/account-manage/index.html#/re-pass-word");
        } else if (envMode == 2) {
            WebViewActivity.Companion.start(activity, "https://web.example/beta/account-manage/index.html#/re-pass-word");
        } else {
            WebViewActivity.Companion.start(activity, "https://web.example/account-manage/index.html#/re-pass-word");
        }
    }
}

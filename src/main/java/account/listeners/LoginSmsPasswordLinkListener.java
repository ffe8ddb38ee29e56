/*
 * Click handler for the SMS screen's switch-to-password link. It logs the click, makes a copy of
 * the view model's login session tagged with the SMS screen name, and starts LoginPasswordActivity
 * with that copy under "login_session".
 */
package account.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.milera.account.activity.LoginPasswordActivity;
import com.milera.account.activity.LoginSmsFragment;
import com.milera.account.analytics.ElementType;
import com.milera.account.analytics.ScreenName;
import com.milera.account.bean.AccountLoginSession;
import com.milera.account.databinding.AccountFramentLoginSmsBinding;

import kotlin.jvm.internal.Intrinsics;

public final class LoginSmsPasswordLinkListener implements View.OnClickListener {
    public final LoginSmsFragment owner;

    public LoginSmsPasswordLinkListener(LoginSmsFragment loginSmsFragment) {
        this.owner = loginSmsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final LoginSmsFragment loginSmsFragment = this.owner;
        final int i = LoginSmsFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(loginSmsFragment, "this$0");
        Activity activity = loginSmsFragment.getActivity();
        if (activity != null) {
            loginSmsFragment.getLoginViewModel().trackElementClick(ElementType.PW_LOGIN,
                    ((AccountFramentLoginSmsBinding) loginSmsFragment.getDataBinding()).accountAgreement.chbAgreeRule.isSelected());
            final AccountLoginSession accountLoginSession = loginSmsFragment.getLoginViewModel().session;
            // A null session means the view model's loginSession property was never initialised;
            // the Kotlin helper throws UninitializedPropertyAccessException, so the throw after it
            // is never reached.
            if (accountLoginSession == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loginSession");
                throw null;
            }
            ScreenName screenName = ScreenName.SMS;
            // A new session is built from the existing one plus ScreenName.SMS's value, so the
            // intent carries that new object and not the view model's own instance.
            final AccountLoginSession session = new AccountLoginSession(accountLoginSession, screenName.getValue());
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(session, "accountLoginSession");
            Intent intent = new Intent(activity, LoginPasswordActivity.class);
            intent.putExtra("login_session", session);
            activity.startActivity(intent);
        }
    }
}

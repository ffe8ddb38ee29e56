/*
 * Close or back button of the SMS login screen: logs a CLOSE click, then steps back one fragment,
 * or finishes the activity when there is none to pop.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.LoginSmsActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.base.BaseLoginViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class LoginSmsCloseListener implements View.OnClickListener {
    public final LoginSmsActivity activity;

    public LoginSmsCloseListener(LoginSmsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        LoginSmsActivity activity = this.activity;
        int i = LoginSmsActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        BaseLoginViewModel.trackElementClickDefault(activity.getViewModel(), ElementType.CLOSE, null, 2, null);
        // popBackStackImmediate returns false when the back stack is empty, and only then is the
        // activity finished. Example: with one entry on the stack, a click pops it and the
        // activity stays; with none, the activity closes.
        if (!activity.getSupportFragmentManager().popBackStackImmediate()) {
            activity.finish();
        }
    }
}

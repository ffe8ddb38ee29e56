/*
 * Swaps the top-left icon of the SMS login screen as the current screen name changes.
 */
package account.listeners;

import androidx.lifecycle.Observer;

import com.milera.account.R;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.account.analytics.ScreenName;
import com.milera.account.base.BaseBindingAccountActivity;
import com.milera.account.databinding.AccountActivityLoginSmsBinding;

import kotlin.jvm.internal.Intrinsics;

public final class SmsScreenNameObserver implements Observer {
    public final LoginSmsActivity activity;

    public SmsScreenNameObserver(LoginSmsActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object t) {
        BaseBindingAccountActivity activity = this.activity;
        ScreenName screenName = (ScreenName) t;
        int i = LoginSmsActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ((AccountActivityLoginSmsBinding) activity.getDataBinding()).ivBack.setImageResource(screenName == ScreenName.SMS ? R.drawable.account_close : R.drawable.account_back_icon);
    }
}

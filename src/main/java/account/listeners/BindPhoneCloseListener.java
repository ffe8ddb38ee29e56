/*
 * Close button of the phone-binding screen: logs a CLOSE element click through the view model,
 * then finishes the activity.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountBindPhoneActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.base.BaseLoginViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class BindPhoneCloseListener implements View.OnClickListener {
    public final AccountBindPhoneActivity activity;

    public BindPhoneCloseListener(AccountBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        AccountBindPhoneActivity activity = this.activity;
        int i = AccountBindPhoneActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Logged before finish() so that every close click is recorded.
        BaseLoginViewModel.trackElementClickDefault(activity.getViewModel(), ElementType.CLOSE, null, 2, null);
        activity.finish();
    }
}

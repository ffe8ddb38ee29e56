/*
 * Click handler for the verify-phone screen's back button that records a BACK element click
 * through the view model and then finishes the activity.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountVerifyPhoneActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.base.BaseLoginViewModel;
import com.milera.account.base.BasePhoneAccountActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VerifyPhoneBackClickListener implements View.OnClickListener {
    public final AccountVerifyPhoneActivity owner;

    public VerifyPhoneBackClickListener(AccountVerifyPhoneActivity accountVerifyPhoneActivity) {
        this.owner = accountVerifyPhoneActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BasePhoneAccountActivity basePhoneAccountActivity = this.owner;
        int i = AccountVerifyPhoneActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(basePhoneAccountActivity, "this$0");
        // The click is recorded before finish, so tracking runs while the activity is still alive.
        BaseLoginViewModel.trackElementClickDefault(basePhoneAccountActivity.getViewModel(), ElementType.BACK, null, 2, null);
        // Closes the activity directly instead of going through the back dispatcher.
        basePhoneAccountActivity.finish();
    }
}

package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountTestActivity;

import account.events.ZCoolAccount;
import kotlin.jvm.internal.Intrinsics;

/**
 * Test screen button that logs out.
 */
public final class AccountTestResetListener implements View.OnClickListener {
    public final AccountTestActivity owner;

    public AccountTestResetListener(AccountTestActivity accountTestActivity) {
        this.owner = accountTestActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountTestActivity accountTestActivity = this.owner;
        int i = AccountTestActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(accountTestActivity, "this$0");
        ZCoolAccount.logout(accountTestActivity);
        // Visibility is refreshed after logout so the test screen reflects the logged-out state.
        accountTestActivity.updateVisibility();
    }
}

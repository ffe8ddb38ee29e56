/*
 * Click handler that logs the user out through AccountSdk and then has the owning test activity
 * recompute which views are visible.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountTestActivity;

import lib.member.account.AccountSdk;
import kotlin.jvm.internal.Intrinsics;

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
        AccountSdk.logout(accountTestActivity);
        // Called only after logout returns, so the visibility refresh reflects whatever state
        // logout left behind.
        accountTestActivity.updateVisibility();
    }
}

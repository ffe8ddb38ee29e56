/*
 * Click handler for a test screen that, on every click, hands its owning activity to
 * AccountSdk.getUserInfo. The activity reference is fixed at construction and reused for each
 * click.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountTestActivity;

import lib.member.account.AccountSdk;
import kotlin.jvm.internal.Intrinsics;

/**
 * Test screen button that refreshes the stored user info via AccountSdk.
 */
public final class AccountTestAuthListener implements View.OnClickListener {
    public final AccountTestActivity owner;

    public AccountTestAuthListener(AccountTestActivity accountTestActivity) {
        this.owner = accountTestActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountTestActivity accountTestActivity = this.owner;
        int i = AccountTestActivity.NO_FLAG;
        // Fails here with an exception when the owner is null, before the SDK call runs.
        Intrinsics.checkNotNullParameter(accountTestActivity, "this$0");
        AccountSdk.getUserInfo(accountTestActivity);
    }
}
